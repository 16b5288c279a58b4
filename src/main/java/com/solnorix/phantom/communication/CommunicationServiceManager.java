/*
 * Keeps a static map from service name to an entry that holds the owning package, the annotation
 * and the service object. The typed getService wraps an entry in a dynamic proxy that turns
 * interface calls into call() by name. call() scans the target's public methods for a RemoteMethod
 * with that name whose parameters fit the arguments, then invokes it through reflection. Map
 * access is synchronized on the class.
 */
package com.solnorix.phantom.communication;

import com.solnorix.phantom.communication.log.ILogReport;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide registry of {@link PhantomService}s, looked up by service name and called by
 * {@link RemoteMethod} name.
 */
public final class CommunicationServiceManager {

    private static final Map<String, ServiceEntry> SERVICES = new HashMap<>();
    /**
     * Optional; while it is null, lookups of missing services go unreported.
     */
    private static ILogReport sLogReport;

    private CommunicationServiceManager() {
    }

    public static void setLogReport(ILogReport logReport) {
        sLogReport = logReport;
    }

    /**
     * Registers an object annotated with {@link PhantomService} for the given (host or plug-in)
     * package. A later service of the same name replaces the earlier one.
     */
    public static synchronized void registerService(String packageName, Object service) {
        // The annotation must sit on the object's own class: PhantomService is not marked
        // inherited, so one placed on a superclass is not found.
        PhantomService annotation = service.getClass().getAnnotation(PhantomService.class);
        if (annotation == null) {
            throw new IllegalArgumentException(service.getClass().getName() + " is not a @PhantomService");
        }
        // Keyed by name alone; the package name is kept for getServices but does not keep apart
        // two services with the same name.
        SERVICES.put(annotation.name(), new ServiceEntry(packageName, annotation, service));
    }

    public static synchronized void unregisterService(String name) {
        SERVICES.remove(name);
    }

    public static synchronized IService getService(String name) {
        ServiceEntry entry = SERVICES.get(name);
        if (entry == null && sLogReport != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("service_category", name);
            sLogReport.reportEvent("service_is_null", name, params);
        }
        // Returns the entry itself as the IService, or null when no service has that name.
        return entry;
    }

    /**
     * A proxy of the given interface whose methods call the service's remote methods of the same
     * name, or null when no such service is registered.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getService(String name, Class<T> type) {
        // The lookup happens once, when the proxy is built; a later unregister leaves this proxy
        // calling the old entry.
        final IService service = getService(name);
        if (service == null) {
            return null;
        }
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Object methods such as toString or equals run on the entry and do not become
                // remote calls.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(service, args);
                }
                RemoteMethod remote = method.getAnnotation(RemoteMethod.class);
                // A RemoteMethod name on the interface method takes precedence over its Java name.
                // MethodNotFoundException is checked, so an interface method that does not declare
                // it receives an UndeclaredThrowableException from the proxy.
                return service.call(remote != null ? remote.name() : method.getName(),
                        args == null ? new Object[0] : args);
            }
        });
    }

    public static synchronized List<IService> getServices(String packageName) {
        List<IService> list = new ArrayList<>();
        for (ServiceEntry entry : SERVICES.values()) {
            if (entry.packageName.equals(packageName)) {
                list.add(entry);
            }
        }
        return list;
    }

    private static final class ServiceEntry implements IService {
        final String packageName;
        final PhantomService info;
        final Object target;

        ServiceEntry(String packageName, PhantomService info, Object target) {
            this.packageName = packageName;
            this.info = info;
            this.target = target;
        }

        @Override
        public String getServiceName() {
            return info.name();
        }

        @Override
        public int getServiceVersion() {
            return info.version();
        }

        @Override
        public Object call(String methodName, Object... args) throws MethodNotFoundException {
            if (args == null) {
                args = new Object[0];
            }
            // getMethods lists public methods, inherited ones included. The first overload that
            // fits in reflection order wins, and that order is unspecified.
            for (Method method : target.getClass().getMethods()) {
                RemoteMethod remote = method.getAnnotation(RemoteMethod.class);
                if (remote != null && remote.name().equals(methodName) && fits(method.getParameterTypes(), args)) {
                    try {
                        return method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        // Unwraps the target's own exception, so runtime failures reach the caller
                        // unchanged; checked ones are wrapped in RuntimeException.
                        throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            throw new MethodNotFoundException(info.name() + "#" + methodName + " with " + args.length + " arguments");
        }

        private static boolean fits(Class<?>[] types, Object[] args) {
            if (types.length != args.length) {
                return false;
            }
            for (int i = 0; i < types.length; i++) {
                Class<?> type = wrap(types[i]);
                // A null argument fits any reference parameter but no primitive one. A non-null
                // argument must be an instance of the boxed type, so an Integer does not fit a
                // long parameter.
                if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                    return false;
                }
            }
            return true;
        }

        private static Class<?> wrap(Class<?> type) {
            if (!type.isPrimitive()) return type;
            if (type == int.class) return Integer.class;
            if (type == long.class) return Long.class;
            if (type == boolean.class) return Boolean.class;
            if (type == double.class) return Double.class;
            if (type == float.class) return Float.class;
            if (type == short.class) return Short.class;
            if (type == byte.class) return Byte.class;
            // char is the only primitive left at this point; void never appears as a parameter
            // type.
            return Character.class;
        }
    }
}
