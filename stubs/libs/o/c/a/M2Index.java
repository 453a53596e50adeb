// Adapter: a SubscriberInfoIndex for the real EventBus that finds @m_2 (shrunk @Subscribe)
// methods by reflection. install() must run before the first EventBus.getDefault().
package o.c.a;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public final class M2Index implements SubscriberInfoIndex {
    // Skipped like EventBus's own reflection skips them.
    private static final int IGNORED = Modifier.ABSTRACT | Modifier.STATIC | 0x40 | 0x1000;

    private static boolean installed;

    /**
     * Makes the default EventBus with this index. Later calls do nothing. Throws
     * IllegalStateException if EventBus.getDefault() already made a default bus without it.
     */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        try {
            EventBus.builder().addIndex(new M2Index()).installDefaultEventBus();
        } catch (EventBusException e) {
            throw new IllegalStateException(
                    "EventBus.getDefault() ran before M2Index.install(), @m_2 methods won't be found", e);
        }
        installed = true;
    }

    /**
     * Null for a class with no @m_2 method, so EventBus reflects on it for @Subscribe as usual. A
     * class with @m_2 methods gets both its @m_2 and its @Subscribe methods from here.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        List<SubscriberMethod> found = new ArrayList<>();
        boolean hasM2 = false;
        Method[] methods;
        try {
            methods = subscriberClass.getDeclaredMethods();
        } catch (Throwable e) {
            // A class whose methods can't be listed is left to EventBus's own lookup.
            return null;
        }
        for (Method method : methods) {
            int modifiers = method.getModifiers();
            if ((modifiers & Modifier.PUBLIC) == 0 || (modifiers & IGNORED) != 0
                    || method.getParameterTypes().length != 1) {
                continue;
            }
            Class<?> eventType = method.getParameterTypes()[0];
            m_2 m2 = method.getAnnotation(m_2.class);
            if (m2 != null) {
                hasM2 = true;
                found.add(new SubscriberMethod(method, eventType, m2.threadMode(), m2.priority(),
                        m2.sticky()));
                continue;
            }
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe != null) {
                found.add(new SubscriberMethod(method, eventType, subscribe.threadMode(),
                        subscribe.priority(), subscribe.sticky()));
            }
        }
        if (!hasM2) {
            return null;
        }
        return new Info(subscriberClass, found.toArray(new SubscriberMethod[0]));
    }

    static final class Info implements SubscriberInfo {
        final Class<?> subscriberClass;
        final SubscriberMethod[] methods;

        Info(Class<?> subscriberClass, SubscriberMethod[] methods) {
            this.subscriberClass = subscriberClass;
            this.methods = methods;
        }

        @Override
        public Class<?> getSubscriberClass() {
            return subscriberClass;
        }

        @Override
        public SubscriberMethod[] getSubscriberMethods() {
            return methods;
        }

        @Override
        public SubscriberInfo getSuperSubscriberInfo() {
            return null;
        }

        @Override
        public boolean shouldCheckSuperclass() {
            return true;
        }
    }
}
