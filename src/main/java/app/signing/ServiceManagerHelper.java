/*
 * Looks up Android system services by reflection. getServiceByName loads android.os.ServiceManager
 * through this class's loader and calls its static getService(String) to get a binder. It then
 * calls the static asInterface(IBinder) of the named interface class to wrap it.
 * getServiceInterface does only the wrapping step for a binder already in hand. Methods come from
 * getDeclaredMethod, so only methods declared on the class itself are found, and each is made
 * accessible before use.
 */
package app.signing;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ServiceManagerHelper {

	public static final String SERVICE_MANAGER_CLASS = "android.os.ServiceManager";
	public static final String GET_SERVICE_METHOD = "getService";
	public static final String AS_INTERFACE_METHOD = "asInterface";

	public static final Object invokeAsInterface(Object binder,
			Class<?> serviceClass) throws IllegalArgumentException,
			IllegalAccessException, InvocationTargetException,
			SecurityException, NoSuchMethodException, ClassNotFoundException {
		Method as = getAsInterfaceMethod(serviceClass);
		// A null target works because asInterface is expected to be static; for an instance
		// method, invoke would throw NullPointerException.
		return as.invoke(null, binder);
	}

	public static final Method getDeclaredAccessibleMethod(Class<?> cls,
			String name, Class<?>... params) throws SecurityException,
			NoSuchMethodException {
		Method m = cls.getDeclaredMethod(name, params);
		if (!m.isAccessible()) {
			m.setAccessible(true);
		}
		return m;
	}

	public static final Object getServiceInterface(IBinder service,
			String className) throws Exception {
		Class<?> cls = loadClassByName(className);
		return invokeAsInterface(service, cls);
	}

	public static final Object getServiceByName(final String serviceName,
			final String iBinderClass) throws Exception {
		final Class<?> cls = getServiceManagerClass();
		final Method m = getGetServiceMethod(cls);
		Object binder = null;

		try {
			// Any failure inside getService yields null. A missing interface class or asInterface
			// method still throws to the caller.
			binder = m.invoke(null, serviceName);
		} catch (Throwable t) {
			return null;
		}

		return (binder == null) ? null : invokeAsInterface(binder,
				loadClassByName(iBinderClass));
	}

	public static final Class<?> loadClassByName(String className)
			throws ClassNotFoundException {
		return getClassLoader().loadClass(className);
	}

	public static final ClassLoader getClassLoader() {
		return ServiceManagerHelper.class.getClassLoader();
	}

	/**
	 * Returns null instead of throwing. Both wrappers are static synchronized, so calls through
	 * them run one at a time.
	 */
	public static final synchronized Object getInterfaceSafe(IBinder iBinder,
			String serviceClass) {
		try {
			return getServiceInterface(iBinder, serviceClass);
		} catch (Exception e) {
		}
		return null;
	}

	public static final synchronized Object getServiceSafe(String serviceName,
			String serviceClass) {
		try {
			return getServiceByName(serviceName, serviceClass);
		} catch (Exception e) {
		}
		return null;
	}

	public static final Method getAsInterfaceMethod(Class<?> serviceClass)
			throws SecurityException, NoSuchMethodException {
		return getDeclaredAccessibleMethod(serviceClass, AS_INTERFACE_METHOD,
				IBinder.class);
	}

	public static final Class<?> getServiceManagerClass()
			throws ClassNotFoundException {
		return getClassLoader().loadClass(SERVICE_MANAGER_CLASS);
	}

	public static final Method getGetServiceMethod(Class<?> cls)
			throws SecurityException, NoSuchMethodException {
		return getDeclaredAccessibleMethod(cls, GET_SERVICE_METHOD,
				String.class);
	}
}
