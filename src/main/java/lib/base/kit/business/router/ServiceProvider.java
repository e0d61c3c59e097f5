package lib.base.kit.business.router;

import java.util.concurrent.ConcurrentHashMap;

import app.base.util.function.Supplier2;

/** Services by interface: a component registers a supplier, callers get the service from it. */
public final class ServiceProvider {

    private static final ConcurrentHashMap<Class<?>, Supplier2<?>> services = new ConcurrentHashMap<>();

    private ServiceProvider() {
    }

    public static <T> void register(Class<T> service, Supplier2<? extends T> supplier) {
        services.put(service, supplier);
    }

    /** The registered service; IllegalStateException when none is registered. */
    public static <T> T getService(Class<T> service) {
        Supplier2<?> supplier = services.get(service);
        if (supplier == null) {
            throw new IllegalStateException("no service registered for " + service.getName());
        }
        return service.cast(supplier.get());
    }
}
