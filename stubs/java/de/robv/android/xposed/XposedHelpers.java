/*
 * Stand-in for the Xposed framework's API (the framework is a host program that loads the module
 * into other processes; it is not rebuilt here). Compiled with the app so that its module builds
 * and runs under Robolectric; the real framework supplies these classes on a device.
 */
package de.robv.android.xposed;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Reflection helpers. findAndHookMethod finds the method and records the hook with XposedBridge,
 * whose invokeHooked runs it.
 */
public final class XposedHelpers {

	public static Class<?> findClass(String className, ClassLoader classLoader) {
		try {
			return Class.forName(className, false, classLoader != null ? classLoader : XposedHelpers.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(className);
		}
	}

	public static XC_MethodHook.Unhook findAndHookMethod(String className, ClassLoader classLoader, String methodName, Object... parameterTypesAndCallback) {
		return findAndHookMethod(findClass(className, classLoader), methodName, parameterTypesAndCallback);
	}

	/** The last argument is the callback; the ones before it are the method's parameter types. */
	public static XC_MethodHook.Unhook findAndHookMethod(Class<?> clazz, String methodName, Object... parameterTypesAndCallback) {
		XC_MethodHook callback = (XC_MethodHook) parameterTypesAndCallback[parameterTypesAndCallback.length - 1];
		Object[] types = Arrays.copyOf(parameterTypesAndCallback, parameterTypesAndCallback.length - 1);
		// Every parameter type must be a Class object, since the copy into Class[] fails
		// otherwise. Xposed also accepts class names as strings.
		Class<?>[] parameterTypes = Arrays.copyOf(types, types.length, Class[].class);
		try {
			return XposedBridge.hookMethod(clazz.getDeclaredMethod(methodName, parameterTypes), callback);
		} catch (NoSuchMethodException e) {
			throw new NoSuchMethodError(clazz.getName() + "#" + methodName);
		}
	}

	/** Calls the static method of that name that takes as many arguments. */
	public static Object callStaticMethod(Class<?> clazz, String methodName, Object... args) {
		// Takes the first declared method with that name and argument count, without checking that
		// it is static. Xposed picks the best match for the argument types.
		for (Method method : clazz.getDeclaredMethods()) {
			if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
				return invoke(method, null, args);
			}
		}
		throw new NoSuchMethodError(clazz.getName() + "#" + methodName);
	}

	public static Object callMethod(Object obj, String methodName, Class<?>[] parameterTypes, Object... args) {
		try {
			return invoke(obj.getClass().getMethod(methodName, parameterTypes), obj, args);
		} catch (NoSuchMethodException e) {
			throw new NoSuchMethodError(obj.getClass().getName() + "#" + methodName);
		}
	}

	private static Object invoke(Method method, Object obj, Object[] args) {
		try {
			method.setAccessible(true);
			return method.invoke(obj, args);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
