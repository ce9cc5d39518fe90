/*
 * Unlike a real Java Sound mixer, which reports its own set of lines, this one supports Clip lines
 * only. Any method not handled here returns false, 0, an empty array or null, so a clip's length
 * and position always read as 0.
 */
package silentsound;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a sound card, not part of the game: on a machine with no sound device Java Sound
 * has no Clip, so MicroEmulator's WAV player and with it the game's canvas cannot start. This
 * Java Sound mixer hands out clips that take any sound and play silence. A machine with a real
 * sound card lists its own mixers first and keeps using them.
 */
public class SilentMixerProvider extends MixerProvider {

    static final Mixer.Info INFO = new Mixer.Info("Silent mixer", "FenbeVan stubs", "Plays nothing", "1") {
    };

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        return (Mixer) line(Mixer.class);
    }

    /** A line of the given type that keeps its open and running state and tells its listeners. */
    static Object line(final Class type) {
        return Proxy.newProxyInstance(SilentMixerProvider.class.getClassLoader(), new Class[] {type},
                new InvocationHandler() {
                    boolean open;
                    boolean running;
                    Vector listeners = new Vector();

                    public Object invoke(Object self, Method m, Object[] args) {
                        String name = m.getName();
                        if (name.equals("getMixerInfo"))
                            return INFO;
                        if (name.equals("isLineSupported"))
                            return Boolean.valueOf(((Line.Info) args[0]).getLineClass() == Clip.class);
                        if (name.equals("getLine"))
                            return line(Clip.class);
                        if (name.equals("getMaxLines"))
                            return Integer.valueOf(-1);
                        if (name.equals("getSourceLineInfo"))
                            return new Line.Info[] {new Line.Info(Clip.class)};
                        if (name.equals("getLineInfo"))
                            return new DataLine.Info(type, null);
                        if (name.equals("addLineListener"))
                            listeners.add(args[0]);
                        if (name.equals("removeLineListener"))
                            listeners.remove(args[0]);
                        if (name.equals("open"))
                            open = true;
                        if (name.equals("close"))
                            open = running = false;
                        if (name.equals("isOpen"))
                            return Boolean.valueOf(open);
                        if (name.equals("isRunning") || name.equals("isActive"))
                            return Boolean.valueOf(running);
                        // A real Clip plays its data and sends STOP when it reaches the end, and
                        // it sends OPEN and CLOSE events. This clip plays nothing, stays running
                        // until stop or close, and sends only START and STOP.
                        if (name.equals("start") || name.equals("loop")) {
                            running = true;
                            tell(self, LineEvent.Type.START);
                        }
                        if (name.equals("stop") && running) {
                            running = false;
                            tell(self, LineEvent.Type.STOP);
                        }
                        if (name.equals("hashCode"))
                            return Integer.valueOf(System.identityHashCode(self));
                        if (name.equals("equals"))
                            return Boolean.valueOf(self == args[0]);
                        if (name.equals("toString"))
                            return "silent " + type.getName();
                        return zero(m.getReturnType());
                    }

                    void tell(Object self, LineEvent.Type event) {
                        for (int i = 0; i < listeners.size(); i++)
                            ((LineListener) listeners.elementAt(i)).update(new LineEvent((Line) self, event, 0));
                    }
                });
    }

    static Object zero(Class type) {
        if (type == boolean.class)
            return Boolean.FALSE;
        if (type == int.class)
            return Integer.valueOf(0);
        if (type == long.class)
            return Long.valueOf(0);
        if (type == float.class)
            return Float.valueOf(0);
        if (type.isArray())
            return java.lang.reflect.Array.newInstance(type.getComponentType(), 0);
        return null;
    }
}
