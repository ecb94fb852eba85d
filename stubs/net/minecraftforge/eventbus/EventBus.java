// Stand-in for Forge's EventBus: keeps listeners with their event type and posts events to every listener whose type accepts them.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** type is null while a lambda listener's parameter type is still unknown. */
    private static final class Listener {
        volatile Class<?> type;
        final Consumer<Event> handler;
        final Set<Class<?>> refused = ConcurrentHashMap.newKeySet();

        Listener(Class<?> type, Consumer<Event> handler) {
            this.type = type;
            this.handler = handler;
        }
    }

    /**
     * Listeners run in the order they were added; Forge's bus sorts them by EventPriority first.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Class<?> c = cls; c != null && c != Object.class; c = isClass ? null : c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != isClass) continue;
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event argument");
                m.setAccessible(true);
                Object receiver = isClass ? null : target;
                listeners.add(new Listener(m.getParameterTypes()[0], e -> invoke(m, receiver, e)));
                found++;
            }
        }
        if (found == 0) throw new IllegalArgumentException(cls + " has no " + (isClass ? "static" : "instance") + " @SubscribeEvent methods");
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Class<?> type = null;
        // Ordinary classes (anonymous or named) carry the type on their accept method; lambdas do not.
        if (!listener.getClass().isHidden()) {
            for (Method m : listener.getClass().getMethods()) {
                if (m.getName().equals("accept") && m.getParameterCount() == 1
                        && m.getParameterTypes()[0] != Object.class && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    type = m.getParameterTypes()[0];
                }
            }
        }
        // A lambda is stored untyped and gets every event until a cast fails; Forge's addListener
        // resolves the event type as soon as it is called.
        listeners.add(new Listener(type, (Consumer<Event>) listener));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
        listeners.add(new Listener(type, (Consumer<Event>) listener));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            // Delivery stops once the event is canceled; Forge's bus skips only the listeners that
            // do not receive canceled events and goes on with the rest.
            if (event.isCanceled()) break;
            Class<?> type = l.type;
            if (type != null) {
                if (type.isInstance(event)) l.handler.accept(event);
            } else if (!l.refused.contains(event.getClass())) {
                deliverUntyped(l, event);
            }
        }
        return event.isCanceled();
    }

    /** A lambda casts its argument before its body runs; a cast failing right there names the lambda's event type. */
    private void deliverUntyped(Listener l, Event event) {
        try {
            l.handler.accept(event);
        } catch (ClassCastException ex) {
            StackTraceElement[] st = ex.getStackTrace();
            if (st.length == 0 || !st[0].getClassName().equals(EventBus.class.getName())) throw ex;
            l.refused.add(event.getClass());
            String msg = String.valueOf(ex.getMessage());
            int at = msg.indexOf(" cannot be cast to class ");
            if (at < 0) return;
            String name = msg.substring(at + 25).split("[ ]", 2)[0];
            try {
                Class<?> type = Class.forName(name, false, l.handler.getClass().getClassLoader());
                if (Event.class.isAssignableFrom(type)) l.type = type;
            } catch (ClassNotFoundException | LinkageError ignored) {
                // stays untyped; refused classes are remembered
            }
        }
    }
}
