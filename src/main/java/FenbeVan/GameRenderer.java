/*
 * Draws each game frame and runs the ship's per-frame logic, working only on state held in the
 * FenbeVanCanvas passed to every method. buildRotationTables fills the canvas sine and cosine
 * tables for angles 0 to 359, which drawProjectedTriangle and the orb placement in paintFrame
 * read. loadImages fills the canvas image slots that paintFrame and other drawing code use.
 * paintFrame runs the floor and sprite update, moves the ship from held-key bits, handles firing,
 * nitro beams, orbs, death and respawn, the credits scroll, the HUD, and level and game-over
 * transitions. drawProjectedTriangle projects two groups of three vertices and, for the
 * sprite-shape array only, draws a target marker and tests it against the player and bullets.
 */
package FenbeVan;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameRenderer
{
   /**
    * Shared scratch values for the vertex being projected; each vertex overwrites them, so after a
    * call they hold the last vertex's results.
    */
   int scratchX;
   int scratchY;
   int scratchZ;

   /**
    * Reads 18 shorts as two groups of three x,y,z vertices (v = d + 3k for d = 0 and 9). Each
    * vertex is turned by rotation degrees about the vertical axis, then tilted 5 degrees, then
    * divided by depth startZ + z. The trig tables are treated as scaled by 256, hence each >>8.
    * Only px[0..2] and py[0..2] are filled. When vertices is canvas.spriteShapes, the first vertex
    * of the second group becomes a marker that is drawn and used for collisions, and two hitIndex
    * slots are used. For any other array nothing is drawn.
    */
   public final void drawProjectedTriangle(FenbeVanCanvas canvas, Graphics g, short vertices[], int colors[],
                                     int centerX, int centerY, int startZ, int shadingMode,
                                     int rotation, int clipValue)
   {
      // rotate the mesh's triangles and project them onto the screen
      
		int px[] = new int[4];
		int py[] = new int[4];
		
		int markerX = 0;
		int markerY = 0;
		
		int pass = 0;
		
		// The centre is moved into 10-bit fixed point and pre-multiplied by startZ/228, so at
		// depth startZ it adds back about centerX pixels. For example, centerX 10 with startZ 228
		// gives offsetX 10240, and 10240/228*228>>10 = 9, since integer truncation loses a little.
		int baseX = centerX << 10;
		int baseY = (-centerY) << 10;
		
		int offsetX = baseX * startZ / 228;
		int offsetY = baseY * startZ / 228;
		
		// fixed tilt angle of the camera
		int pitch = 5;
   
		for(int d = 0; d < 18; d += 9)
		{
		   for(int k = 0; k < 3; k++)
		   {
		      // Each vertex takes three shorts, so k = 0..2 reads offsets d, d+3 and d+6.
		      int v = d + k * 3;
		      
		      // rotate about the vertical axis, then tilt
         scratchX = (canvas.cosTable[rotation]*vertices[v]
                             +canvas.sinTable[rotation]*vertices[v+2])>>8;
         scratchZ = (-canvas.sinTable[rotation]*vertices[v]
                             +canvas.cosTable[rotation]*vertices[v+2])>>8;
                             
         scratchY =vertices[v+1];               

         
         // Tilting reads the pre-tilt scratchZ, so the new Y goes into a local until the new Z is
         // computed from the same old values.
         int tiltedY = (canvas.cosTable[pitch]*scratchY
                             -canvas.sinTable[pitch]*scratchZ)>>8;
        scratchZ = (canvas.sinTable[pitch]*scratchY
                             +canvas.cosTable[pitch]*scratchZ)>>8;
        scratchY = tiltedY;
                        
        
        // Depth must stay non-zero, because the projection below divides by it.
        int depth = startZ + scratchZ;
        
        scratchX <<= 10;
        // Y is moved down by 100 model units before projection, then both coordinates go into
        // 10-bit fixed point to keep precision through the integer divide.
        scratchY = (scratchY + 100) << 10;
         
        // The divide comes before the *228, so the intermediate stays small. The >>10 drops the
        // fixed point, and 88 and 104 are where a zero offset lands on screen.
        px[k] = 88 + ((offsetX + scratchX) / depth * 228 >> 10);
        py[k] = 104 - ((offsetY + scratchY) / depth * 228 >> 10);
		   }
		   
		   // pass is only 1 after the second group has been projected, so the marker is that
		   // group's first vertex.
		   if(pass == 1)
		   {
		      markerX = px[0];
		      markerY = py[0];
		   }
		   pass++;
  		}
      
      // Each call with the sprite-shape array uses the next pair of hitBoxes/hitCounters slots,
      // whether or not the target is drawn. Slot order therefore follows call order.
      if(vertices == canvas.spriteShapes)
      {
         // reset the hit count once the target has left the screen
         if(markerY > 308)
               canvas.hitCounters[canvas.hitIndex] = 0;
         
         // A counter of 4 or more marks the target as destroyed. Its slot is skipped and nothing
         // is drawn or tested.
         if(canvas.hitCounters[canvas.hitIndex] >= 4)
         {
            canvas.hitIndex+=2;
            return;
         }
         else
         {
         
         g.setColor(0xff0000);
         // A 22-pixel red square with a 14-pixel pink core, both placed up and left of the marker
         // point.
         g.fillRect(markerX-18,markerY-18,22,22);
         g.setColor(0xff8080);
         g.fillRect(markerX-14,markerY-14,14,14);
       
          // The stored box corner is 9 pixels up and left of the marker point.
          canvas.hitBoxes[canvas.hitIndex]=markerX-9;
          canvas.hitBoxes[canvas.hitIndex+1]=markerY-9;
         canvas.hitIndex+=2;
         
         
         // The player is hit only while alive (deathCounter 0) and within 16 pixels of the marker.
         if(Data.getDistance(canvas.playerX,canvas.playerY,markerX,markerY)<16 && canvas.deathCounter == 0)
         {
          canvas.gameLogic.onPlayerHit(canvas);
         }
         
         // Scans all 16 shot slots. Each active shot within 16 pixels is used up and counts one
         // hit, so several shots can land in the same frame.
         for(int bullet = 0; bullet < 16;bullet++)
         {
          if(canvas.shotActive[bullet] > 0)  
          {
          if(Data.getDistance(canvas.shotX[bullet],canvas.shotY[bullet],markerX,markerY)<16)
          {
             g.setColor(0xffff00);
             g.fillRect(markerX-18,markerY-18,22,22);
             
               // a bullet hits the target
               canvas.shotActive[bullet] = 0;
               // hitIndex was already advanced by 2 above, so this target's slot is two back.
               canvas.hitCounters[canvas.hitIndex-2]++;
            // The big burst and the 500 points happen only on the exact step to 4, so later hits
            // on a counter above 4 cannot award them again.
            if(canvas.hitCounters[canvas.hitIndex-2] == 4)
               {
                  // Spark coordinates are passed in 10-bit fixed point.
                  canvas.gameLogic.spawnSparks(canvas, markerX<<10,markerY<<10,32,0);
                  canvas.gameLogic.addScore(canvas,500);
               }
               else
               {
                  canvas.gameLogic.spawnSparks(canvas, markerX<<10,markerY<<10,2,0);
               }
             
          }  
          }
         }
      }
      }
   }





	
	/**
	 * Needs Data.sines to cover 0 to 90 inclusive, since index 90-i reaches 90 when i is 0. Fills
	 * entries 0 to 359 of both tables by quadrant symmetry: sin(90+i) = sin(90-i), sin(180+i) =
	 * -sin i, sin(270+i) = -sin(90-i).
	 */
	public final void buildRotationTables(FenbeVanCanvas canvas)
	{
	   // Establish the values of cosine and sine for each integer degree
		// Since only quart rotation symmetry in sin cos we can fake all possible angles
		
		for(int i = 0; i < 90; i++)
		{
			// Example for i = 30: sin 120 takes sines[60], sin 210 takes -sines[30], sin 300 takes
			// -sines[60].
			canvas.sinTable[i]=Data.sines[i];
			canvas.sinTable[i+90]=Data.sines[90-i];
			canvas.sinTable[i+180]=(short)(-Data.sines[i]);
			canvas.sinTable[i+270]=(short)(-Data.sines[90-i]);
			
			// Cosine is the quarter-shifted sine: cos i = sines[90-i], cos(90+i) = -sines[i],
			// cos(180+i) = -sines[90-i], cos(270+i) = sines[i].
			canvas.cosTable[i]=Data.sines[90-i];
			canvas.cosTable[i+270]=Data.sines[i];
			canvas.cosTable[i+180]=(short)(-Data.sines[90-i]);
			canvas.cosTable[i+90]=(short)(-Data.sines[i]);
	   } // end for int i = 0..90      
		
	} // end buildRotationTables
	
	/**
	 * Loads every PNG from the jar into the canvas's image fields and arrays, in order, inside one
	 * try block.
	 */
	public final void loadImages(FenbeVanCanvas canvas)
	{
            // The catch below is empty. If one image throws, none of the images after it in this
            // block are assigned, and those loaded earlier stay set.
            try
            {
               canvas.backgroundImage = Image.createImage("/FenbeVan/gfx/title2.png");
            canvas.tileImages[0] = Image.createImage("/FenbeVan/gfx/back.png");
            
                canvas.logoImage = Image.createImage("/FenbeVan/gfx/logo.png");
                    canvas.livesIcon = Image.createImage("/FenbeVan/gfx/lship.png");
                    canvas.flameImage = Image.createImage("/FenbeVan/gfx/flame.png");
              
                    canvas.shipImages[0] = Image.createImage("/FenbeVan/gfx/ship.png");
                canvas.shipImages[1] = Image.createImage("/FenbeVan/gfx/ship2.png");
                canvas.shipImages[2] = Image.createImage("/FenbeVan/gfx/ship3.png");
                canvas.shipImages[3] = Image.createImage("/FenbeVan/gfx/ship4.png");
                canvas.shipImages[4] = Image.createImage("/FenbeVan/gfx/ship5.png");
                canvas.shipImages[6] = Image.createImage("/FenbeVan/gfx/ship7.png");
              
                    canvas.meteorImages[0] = Image.createImage("/FenbeVan/gfx/g10000.png");
                   
                    canvas.fighterImages[0] = Image.createImage("/FenbeVan/gfx/g20000.png");
                    canvas.fighterImages[1] = Image.createImage("/FenbeVan/gfx/g20001.png");
                    canvas.fighterImages[2] = Image.createImage("/FenbeVan/gfx/g20002.png");
                    canvas.fighterImages[3] = Image.createImage("/FenbeVan/gfx/g20003.png");
                    canvas.fighterImages[4] = Image.createImage("/FenbeVan/gfx/g20004.png");
                    canvas.fighterImages[5] = Image.createImage("/FenbeVan/gfx/g20005.png");
                    canvas.fighterImages[6] = Image.createImage("/FenbeVan/gfx/g20006.png");
                   
                   // Loads pick0 to pick4.
                   for(int i = 0; i < 5;i++)
                   {
                        canvas.bonusImages[i] = Image.createImage("/FenbeVan/gfx/pick" + i + ".png");
                   }
                   
                   canvas.orbImages[0] = Image.createImage("/FenbeVan/gfx/skut1.png");
                   for(int i = 0; i < 4;i++)
                   {
                        // The files are numbered from 1, so slot i loads claw(i+1).
                        canvas.cruiserImages[i] = Image.createImage("/FenbeVan/gfx/claw" + (i+1) + ".png");
                   }
                    
                    canvas.gunshipImages[0] = Image.createImage("/FenbeVan/gfx/g30000.png");
                    canvas.gunshipImages[1] = Image.createImage("/FenbeVan/gfx/g30004.png");
                    
                      
                    canvas.bomberImage = Image.createImage("/FenbeVan/gfx/gunbase.png");  
                    canvas.bomberHitImage = Image.createImage("/FenbeVan/gfx/gunbase2.png");  
                     
                      canvas.paratrooperImages[0] = Image.createImage("/FenbeVan/gfx/g50000.png");
                     
                      canvas.bulletImages[0] = Image.createImage("/FenbeVan/gfx/g40000.png");
                      canvas.bulletImages[1] = Image.createImage("/FenbeVan/gfx/g40001.png");
                        
                     canvas.frigateImages[0] = Image.createImage("/FenbeVan/gfx/salien90.png");
                    canvas.frigateImages[1] = Image.createImage("/FenbeVan/gfx/salien91.png");
                  
                     for(int i = 0; i < 2;i++)
                   {
                        canvas.bossImages[i] = Image.createImage("/FenbeVan/gfx/big" + i + ".png");
                   }
                  for(int i = 0; i < 2;i++)
                   {
                        canvas.armadilloImages[i] = Image.createImage("/FenbeVan/gfx/as" + (i+1) + ".png");
                   }
                    canvas.scavengerImages[0] = Image.createImage("/FenbeVan/gfx/scav.png");
                    canvas.scavengerImages[1] = Image.createImage("/FenbeVan/gfx/scav2.png");
                    canvas.fuelShipImage = Image.createImage("/FenbeVan/gfx/fuel.png");
                    canvas.fuelShipHitImage = Image.createImage("/FenbeVan/gfx/fuel2.png");
                    canvas.tankerImage = Image.createImage("/FenbeVan/gfx/tanker.png");
                    canvas.tankerHitImage = Image.createImage("/FenbeVan/gfx/tanker2.png");
                        	
                    
               // Loads exp0 to exp7.
               for(int i = 0; i < 8;i++)
                   {
                        canvas.explosionImages[i] = Image.createImage("/FenbeVan/gfx/exp" + i + ".png");
                   }
                
                  
            }
            catch(Exception e)
            {
            }
	}	      
	
	/**
	 * Runs once per frame. It draws the world, then applies input and ship state, then draws
	 * bullets, particles and either the credits or the HUD with level and game-over handling.
	 * Input and firing run only while deathCounter is 0. Otherwise the death countdown runs.
	 * Returns early while credits are active, so the HUD and the transitions wait until the
	 * credits end.
	 */
	public final void paintFrame(FenbeVanCanvas canvas, Graphics g)
	{
     int rt;

		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,Font.SIZE_SMALL));

		         // Quarter-speed horizontal parallax against the player's position.
		         canvas.scrollX = -(canvas.playerX/4);
               
               rt = 1;
         
         // During warp stage 0 with boost time left, the floor is drawn 20 times per frame. The
         // sprite update inside the loop never runs in that case, because it needs warpLength 0.
         if(canvas.warpLength > 0 && canvas.warpStage == 0)
         {
            if(canvas.boostTime > 0)
               rt = 20;   
         }
          
		 for(int pass = 0; pass < rt; pass++)
		 {	    
           canvas.drawFloor(g,pass);
       
           if(canvas.warpLength == 0)
           canvas.gameLogic.updateSprites(canvas,g);
         }  
       canvas.drawComment(g);
        
     if(canvas.pauseTimer > 0)
        canvas.pauseTimer--; 
        
        // Ship control and weapons run only while alive. During warp the held keys are cleared, so
        // the ship cannot be steered.
        if(canvas.deathCounter == 0)
        {
           if(canvas.warpLength > 0)
              FenbeVanCanvas.heldKeys = 0;
           
        // Held-key bits: 1 left, 2 right, 4 up, 8 down. Tilt runs 0..4 and eases back to 2 when
        // neither side key is held.
        if((FenbeVanCanvas.heldKeys & 1) == 1)
        {
           if(canvas.shipTilt > 0)
            canvas.shipTilt--;
           if(canvas.playerX > 10)
            canvas.playerX-=5;
        }
        else if((FenbeVanCanvas.heldKeys & 2) == 2)
        {
           if(canvas.shipTilt < 4)
            canvas.shipTilt++;
          // Each 5-pixel step happens only while inside the limit, so the ship can end up to 4
          // pixels past it.
          if(canvas.playerX < canvas.screenWidth-20)
            canvas.playerX+=5;
        }
        else
        {
           if(canvas.shipTilt < 2)
           canvas.shipTilt++;
           else if(canvas.shipTilt > 2)
           canvas.shipTilt--;
        }
        
         if((FenbeVanCanvas.heldKeys & 4) == 4)
      {
          if(canvas.playerY >30)
            canvas.playerY-=5;
      }
        else if((FenbeVanCanvas.heldKeys & 8) == 8)
        {
          if(canvas.playerY < canvas.screenHeight-30)
            canvas.playerY+=5;
        }
        
        if(canvas.warpLength > 0)
        {
        int stretch = 0;
        
        // The exhaust lines stretch by warpTicks/500, capped at 18 pixels once warpTicks stops at
        // 9400.
        if(canvas.warpTicks < 9400)
           stretch = canvas.warpTicks/500;
           
           g.setColor(0x00ff00);
           g.drawLine(canvas.playerX+2,canvas.playerY+20,canvas.playerX+2,canvas.playerY+ canvas.warpLength +20+stretch);
           g.drawLine(canvas.playerX+10,canvas.playerY+20,canvas.playerX+10,canvas.playerY+ canvas.warpLength+28+stretch);
           }
      
        
        // While hitFlash runs, the ship is drawn with image 1 and the nitro, force-hit clearing
        // and orb code below are all skipped.
        if(canvas.hitFlash > 0)
        {
        
            g.drawImage(canvas.shipImages[1],canvas.playerX+canvas.dirOffsets[canvas.shakeTimer],canvas.playerY +4,0);
            
        canvas.hitFlash--;
        }
        else
        {
        if(canvas.screenFlash == 0)
        {
           if(canvas.deflectorTime > 0)
           {
              // With the deflector on, images 2 and 3 alternate every two frames and are drawn 4
              // pixels up and left.
              g.drawImage(canvas.shipImages[2+((FenbeVanCanvas.frameCounter>>1) & 1)],canvas.playerX+canvas.dirOffsets[canvas.shakeTimer]-4,(canvas.playerY +4)-4,0);
              canvas.deflectorTime--;
           }
           else
           g.drawImage(canvas.shipImages[canvas.tiltFrames[canvas.shipTilt]],canvas.playerX+canvas.dirOffsets[canvas.shakeTimer],canvas.playerY +4,0);
                
        // The flame shows on odd frames only, so it flickers.
        if((FenbeVanCanvas.frameCounter  & 1) == 1)   
        {
               
          g.drawImage( canvas.flameImage,canvas.playerX+canvas.dirOffsets[canvas.shakeTimer]+4,canvas.playerY +18,0);
        }
        }
        
        
        // Force-hit flags are cleared every frame before nitro sets them, so a flag lasts one
        // frame.
        for(int slot = 0; slot < 16;slot++)
		       {
		          canvas.spriteForceHit[slot] = 0;
		          }
         // nitro beam: lock on to up to three visible enemies
        
        if(canvas.nitroActive > 0)
        {
         int beams=0;
        
		     	        // Takes the first three live sprites, in slot order, whose screen position
		     	        // lies in the box (-30..200, -30..230). Each is flagged for a forced hit
		     	        // and gets a beam.
		     	        for(int slot = 0; slot < 16;slot++)
		       {
		           if(canvas.spriteType[slot] > 0)
		           {
		              if(canvas.spriteScreenX[slot] > -30 && canvas.spriteScreenX[slot] < 200 && canvas.spriteScreenY[slot] > -30 && canvas.spriteScreenY[slot] < 230)
		           {
		                          canvas.beamTargetX[beams] = canvas.spriteScreenX[slot];
		                          canvas.beamTargetY[beams]=canvas.spriteScreenY[slot];
		                          canvas.spriteForceHit[slot] = 1;
		                          beams++;
		                       if(beams==3)
		                       break;   
		                       }
		                       }
		                       } 
                   for(int beam=0;beam < beams; beam++) 
                   {       
          canvas.gameLogic.drawBeam(canvas,g,canvas.playerX+canvas.dirOffsets[canvas.shakeTimer] +10,canvas.playerY +4,
          canvas.beamTargetX[beam],canvas.beamTargetY[beam],0);
                     }         
             // Nitro ends when its timer reaches 0, which assumes it starts positive.
             canvas.nitroTime--;
             if(canvas.nitroTime == 0)
                canvas.nitroActive = 0;  
             canvas.playSound(0);
	 }
        
           // Draw the weapons:
             for(int orb=0;orb < canvas.orbCount;orb++)
             {
                // Orbs are spaced evenly around the ship. Both terms are below 360, so one wrap is
                // enough. Example: orbCount 3, orbAngle 350, orb 2 gives 590, which wraps to 230.
                rt = canvas.orbAngle + (orb * (360 / canvas.orbCount));
                  
               if (rt >= 360) rt -= 360;
               
                // Trail positions are in 8-bit fixed point. The radius is the table value /13 for
                // drawing and /12 for the bullet spawn point.
                canvas.orbX[orb] = (canvas.orbTrailX[orb]>>8) + canvas.dirOffsets[canvas.shakeTimer]+(canvas.cosTable[rt]/13) + (4);
               canvas.orbY[orb] = (canvas.orbTrailY[orb]>>8) + (4)+(canvas.sinTable[rt]/13) + 4;
                
               g.drawImage( canvas.orbImages[0],canvas.orbX[orb],canvas.orbY[orb],0);
                
                 // orbFiring is set by the fire handling later in this method, so orbs shoot one
                 // frame after the ship does.
                 if( canvas.orbFiring == 1)
               {
    canvas.fireBullet((canvas.orbTrailX[orb]>>8)+canvas.dirOffsets[canvas.shakeTimer] + ((canvas.cosTable[rt]/12)+ 6),
               ((canvas.orbTrailY[orb]>>8)+4)+(canvas.sinTable[rt]/12),1);
               }
               }
              
             // orbs trail behind the ship, each one slower than the last
             for(int orb=0;orb < canvas.orbCount;orb++)
             {
                // Each trail closes 1/(8-2*orb) of its gap per frame: 1/8, 1/6, 1/4, 1/2 for orbs
                // 0 to 3. The divisor is 0 at orb 4, so orbCount must stay at most 4.
                canvas.orbTrailX[orb]+=( (canvas.playerX<<8) - canvas.orbTrailX[orb])/(8-orb-orb);
                canvas.orbTrailY[orb]+=((canvas.playerY<<8) - canvas.orbTrailY[orb])/(8-orb-orb);
                }
                
                      canvas.orbFiring = 0;
                
                   canvas.orbAngle+=10;
                
               if(canvas.orbAngle >= 360)
                canvas.orbAngle-=360; 
        }
        
        // warpTicks climbs 100 per alive frame and stops at 9400, which limits the exhaust stretch
        // above.
        if(canvas.warpTicks < 9400)
           canvas.warpTicks+=100;
           
          // No fire press survives warp or a held up key.
          if( canvas.warpLength > 0 || ((FenbeVanCanvas.heldKeys&4) == 4))
        {
            FenbeVanCanvas.fireKeyPressed = 0;
        }
        // The ship drifts up one pixel per frame until it reaches row 166 minus warpLength.
        if(canvas.playerY > 166-canvas.warpLength)
        canvas.playerY--;
        
        // A press that arrives during cooldown is not cleared, so it stays queued and fires on the
        // first frame the cooldown reaches 0.
        if(FenbeVanCanvas.fireKeyPressed == 1)
         {
         if(canvas.warpLength == 0)
         {
                            if(FenbeVanCanvas.fireCooldown==0)
                            {
               canvas.playSound(0);
			             	              canvas.fireBullet(canvas.playerX+4,canvas.playerY -2,0);  
				              // The upgrade adds two type-2 bullets from the same point as the
				              // main shot.
				              if(canvas.weaponUpgrade==1)
				              {
				              canvas.fireBullet(canvas.playerX+4,canvas.playerY -2,2); 
				              canvas.fireBullet(canvas.playerX+4,canvas.playerY -2,2);  
                                                  }
                                                  
                            canvas.orbFiring = 1;
             	                   FenbeVanCanvas.fireKeyPressed = 0;
             	                   
             	                     FenbeVanCanvas.fireCooldown = canvas.fireDelay; 
             	                 }
                               }
                }
                
                // The cooldown counts down only while alive.
                if(FenbeVanCanvas.fireCooldown > 0)
        FenbeVanCanvas.fireCooldown--;
                
                }
               else
               {
               // The explosion spawns once, on the first frame of the death countdown, at the
               // ship's middle in 10-bit fixed point.
               if(canvas.deathCounter == 1)
               {
               canvas.gameLogic.spawnSparks(canvas,(canvas.playerX+7)<<10,(canvas.playerY +12)<<10,64,0);
               }
               canvas.deathCounter++; 
               
               // After 100 frames a life is spent. Going below 0 means game over: lives stay at 0
               // and the game-over text runs for 5 s.
               if(canvas.deathCounter == 100)
               {
               FenbeVanCanvas.fireKeyPressed=0;
                  canvas.lives--;
                  
                  if(canvas.lives < 0)
                  {
                     canvas.lives = 0;
                     canvas.gameOverTime = System.currentTimeMillis()+5000;
                     // The comment index must suit both commentCharacters and scoreComments: 1..27.
                     canvas.textTimer = 1;
                     canvas.textIndex = 1 + Math.abs(canvas.random.nextInt() % 27);
                   }
                   else
                   {
                      // Otherwise the map scroll and lane state go back to the values saved at the
                      // last checkpoint.
                      canvas.respawnPlayer();
                   
                    // The lost wave replays; at 0, as when a stage has just ended, there is none to replay.
                    if(canvas.cueIndex > 0)
                    canvas.cueIndex--;
                     canvas.mapColumn = canvas.checkpointScroll;
                     canvas.laneOffsets[0] = canvas.checkpointState;
                 }
                 }
               }
                  
                 canvas.drawBullets(g);
               canvas.drawParticles(g);
               
               if(canvas.creditsActive > 0)
               {
                  // The loop leaves rt equal to the line count, so rt-1 below is the last line.
                  // Lines sit 18 pixels apart, and only those near the screen are drawn.
                  for(rt = 0; rt < RDText.introText.length;rt++)
                  {
                     if(canvas.textScrollY+18*rt > -10 && canvas.textScrollY+18*rt < canvas.screenHeight)
                  FenbeVanCanvas.drawColoredText(g,RDText.introText[rt],8,canvas.textScrollY+18*rt,0xffffff);
                  }
                  // The 5 key or the fire key ends the credits early.
                  if(canvas.creditsEndTime <= 0 && canvas.lastKeyCode != FenbeVanCanvas.KEY_NUM5 && canvas.lastKeyCode != FenbeVanCanvas.KEY_FIRE)
                  {
                  // Scrolls up one pixel per frame until the last line is 40 pixels above the
                  // bottom, then holds for 5 s.
                  if(canvas.textScrollY+18*(rt-1) < canvas.screenHeight-40)
                  {
                  canvas.creditsEndTime = System.currentTimeMillis()+5000;
                  }
                  else
                  {
                            canvas.textScrollY--;
                  }
                  }
                  else
                  {
                  
                        // When the hold ends or a skip key is pressed, the credits close and a 2 s
                        // level banner follows.
                        if(canvas.creditsEndTime < System.currentTimeMillis() || canvas.lastKeyCode == FenbeVanCanvas.KEY_NUM5 || canvas.lastKeyCode == FenbeVanCanvas.KEY_FIRE)
                        {
                             canvas.creditsActive = 0;
   
                  canvas.levelBannerTime = System.currentTimeMillis()+2000;
                        }
                  
                  }
                 
                 // While credits run, the HUD, messages and level and game-over transitions are
                 // skipped for this frame.
                 return;
                 }
                 
         g.setColor(0xffff00);
         g.drawString(""+FenbeVanCanvas.score,2,3,0);
         
         g.setColor(0x00ff00);
         // Each shield point is 4 pixels, so 5 shields fill the 20-pixel outline.
         g.fillRect(2,22,(canvas.shields<<2),5);
         g.drawRect(2,22,20,5);
         if( canvas.deflectorTime > 0)
         {
             g.setColor(0xff0000);
        g.fillRect(2,50,canvas.deflectorTime/10,5);
        g.drawRect(2,50,20,5);
         }
         
         if(canvas.nitroTime > 0)
         {
        g.setColor(0xff00ff);
        g.fillRect(2,canvas.screenHeight-24,(canvas.nitroTime/10),5);
        g.drawRect(2,canvas.screenHeight-24,20,5);
        // Multiplying by 0x101010 steps the label through grey shades as the frame counter rises.
        FenbeVanCanvas.drawColoredText(g,"nitro",2,canvas.screenHeight-18,FenbeVanCanvas.frameCounter * 0x101010);
         }

        // drawImage ignores the colour, so this cyan is the colour of the lives count text.
        g.setColor(0xffff);
         g.drawImage( canvas.livesIcon,130,1,0);
        
		  g.drawString( "x"+canvas.lives, 156, 3, 0);
           
           // Once started, the flash counts up each frame. It fills the screen yellow only at step
           // 4 and resets at 6. The ship is hidden while it is non-zero.
           if(canvas.screenFlash > 0)
           {
              if(canvas.screenFlash==4)
              {
                 g.setColor(0xffff00);
                 g.fillRect(0,0,canvas.screenWidth,canvas.screenHeight);
              }
              
              canvas.screenFlash++;
              
              if(canvas.screenFlash==6)
                 canvas.screenFlash=0;
           }
                // Stages run 1..9 per zone, so the displayed level is continuous: zone 1, stage 1
                // shows 10.
                rt = canvas.stage + (canvas.zone*9);
           if(canvas.levelBannerTime > System.currentTimeMillis() )
           {
              
              canvas.drawShadowText(g, RDText.levelText + rt, canvas.textY,0xffff00);
              
           }
           else
              canvas.levelBannerTime = 0;
           
           // A completion timer that has run out advances the stage. Stage 10 wraps to stage 1 of
           // the next zone with the map reset.
           if(canvas.levelCompleteTime > System.currentTimeMillis() )
           {
              canvas.drawShadowText(g, RDText.levelText + rt, canvas.textY-6,0xffff00);
              canvas.drawShadowText(g, RDText.completeText, canvas.textY+10,0xffff00);
           }
           else if(canvas.levelCompleteTime > 0)
           {
              canvas.levelCompleteTime = 0;      
              
              canvas.stage++;
              if(canvas.stage == 10)
              {
                 canvas.stage = 1;
                 canvas.mapColumn = 0;
                    canvas.zone++;
              }
              {
                canvas.levelStarting = 1;
        
              // Armour bonus is 1 at full shields, 2 at 3 or 4, and 3 below that, plus 3 per stage
              // passed. For example, 4 shields entering stage 3 gives 2 + 6 = 8.
              if(canvas.shields==5)
              canvas.armourBonus = 1;
              else if(canvas.shields >=3)
              canvas.armourBonus = 2;
              else 
              canvas.armourBonus = 3;
        
              canvas.armourBonus+= (3*(canvas.stage-1));
                
                // Setting warpLength and zeroing the warp counters starts the warp sequence into
                // the next stage.
                canvas.warpLength = 1;
                
                canvas.warpStage = 0;
                canvas.warpStep = 0;               
              }
        }
           
           if(canvas.messageEnd > System.currentTimeMillis() )
           {
              // A blinking message is visible for 128 ms of every 256 ms.
              if(!canvas.messageBlink || (System.currentTimeMillis() & 255) < 128)
             
              canvas.drawShadowText(g,RDText.eventMessages[canvas.messageId],canvas.textY-30,0xffffff);
           }
           
           // The game-over text shows for 5 s. Its end then either opens name entry or resets to
           // the menu.
           if(canvas.gameOverTime > System.currentTimeMillis() )
           {
              canvas.drawShadowText(g, RDText.gameOverText, canvas.textY+10,0xffff00);
           }
           else if(canvas.gameOverTime> 0)
        {
           canvas.gameOverTime=0;
        
        // gameMode 4 leads into name entry. Otherwise the game returns to mode 1 with the attract
        // cycle after 10 s.
        if( canvas.gameLogic.tryInsertScore() )
        {
           // Name entry starts with the cursor and character index at 0 and no timeout.
           canvas.gameLogic.editing = 1;
             canvas.gameLogic.timeoutAt = 0;
                  
                    FenbeVanCanvas.gameMode = 4;
                           
                       canvas.gameLogic.cursorPos = 0;
                       canvas.gameLogic.charIndex = 0;
                       }
                     else                 
                      {
                 // Resets the game to mode 1 and arms a 10 s deadline, with the demo stage set to
                 // 1.
                 FenbeVanCanvas.gameMode = 1;
                 canvas.angleLimit = 180;
                 canvas.spinAngle = 0;
                 canvas.menuLock=1;
                 canvas.resetGame();
                 canvas.screenDeadline = System.currentTimeMillis()+10000;
                 canvas.demoStage = 1;
                 }
        }
}
}
