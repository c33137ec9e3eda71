// Stand-in for Forge 47: event bus dispatching by event type to @SubscribeEvent methods and listeners.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.*;
import java.util.*;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Type generic, Consumer<Event> call) {}
    private final List<Listener> listeners = new ArrayList<>();
    private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<>());

    @Override
    public void register(Object target) {
        if (!registered.add(target)) return;
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : cls.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != isClass || m.getParameterCount() != 1) continue;
            m.setAccessible(true);
            Type param = m.getGenericParameterTypes()[0];
            Type generic = param instanceof ParameterizedType p ? p.getActualTypeArguments()[0] : null;
            Object receiver = isClass ? null : target;
            listeners.add(new Listener(m.getParameterTypes()[0], generic, e -> {
                try { m.invoke(receiver, e); }
                catch (InvocationTargetException ex) { throw ex.getCause() instanceof RuntimeException r ? r : new RuntimeException(ex.getCause()); }
                catch (IllegalAccessException ex) { throw new RuntimeException(ex); }
            }));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(new Listener(null, null, (Consumer<Event>) listener));
    }

    @Override
    public boolean post(Event event) {
        // Listeners run in registration order with no priorities and still run after a cancel,
        // where Forge sorts by priority and skips cancelled events unless a listener asks to
        // receive them.
        for (Listener l : List.copyOf(listeners)) {
            if (l.type == null) {
                // A lambda listener's event type is erased: a cast failure raised by the lambda itself means "not this type".
                try { l.call.accept(event); }
                catch (ClassCastException ex) { if (!ex.getStackTrace()[0].getClassName().equals(EventBus.class.getName())) throw ex; }
                continue;
            }
            if (!l.type.isInstance(event)) continue;
            if (l.generic != null && event instanceof GenericEvent<?> g && !(l.generic instanceof WildcardType) && !l.generic.equals(g.getGenericType())) continue;
            l.call.accept(event);
        }
        return event.isCanceled();
    }
}
