/*
 * Adapts a class that does not implement ActivityProxy so that ObnomexProxyActivity can still
 * forward lifecycle callbacks to it. Each callback becomes a lookup of a public method with the
 * same name and exact parameter types on the stored class, which is then invoked with the
 * callback's arguments. A callback the class does not declare is ignored, and any other reflection
 * failure is logged and swallowed, so no exception reaches the activity.
 */
package com.obnomex.commons.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.obnomex.commons.util.Global;

import java.lang.reflect.Method;

public class ReflectionActivityProxy implements ActivityProxy {

	private Class<?> proxyClass;
	
	public ReflectionActivityProxy(Class<?> proxyClass) throws ClassNotFoundException {
		this.proxyClass = proxyClass;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		execute("onCreate", Bundle.class, savedInstanceState);
	}

	@Override
	public void onResume() {
		execute("onResume");
	}

	@Override
	public void onNewIntent(Intent intent) {
		execute("onNewIntent", Intent.class, intent);
	}
	
	@Override
	public void onActivityResult(int request, int response, Intent data) {
		// The lookup uses int.class, so the target must declare int and not Integer parameters;
		// the int values are boxed for invoke.
		execute("onActivityResult", new Class[]{int.class, int.class, Intent.class}, new Object[]{request, response, data});
	}

	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
		execute("onRequestPermissionsResult", new Class[]{int.class, String[].class, int[].class}, new Object[]{requestCode, permissions, grantResults});
	}
	 
	@Override
	public void onStart() {
		execute("onStart");
	}

	@Override
	public void onStop() {
		execute("onStop");
	}

	@Override
	public void onDestroy() {
		execute("onDestroy");
	}
	
	@Override
	public void onRestart() {
		execute("onRestart");
	}

	@Override
	public void onPause() {
		execute("onPause");
	}
	
	@Override
	public void onBackPressed() {
		execute("onBackPressed");
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		execute("onSaveInstanceState", Bundle.class, savedInstanceState);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		execute("onRestoreInstanceState", Bundle.class, savedInstanceState);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		execute("onConfigurationChanged", Configuration.class, newConfig);
	}

	@Override
	public void onTrimMemory(int level) {
		execute("onTrimMemory", int.class, level);
	}
	
	private void execute(String method) {
		// Empty arrays select the overload that takes no arguments.
		execute(method, new Class[0], new Object[0]);
	}

	private void execute(String method, Class<?> clazz, Object obj) {
		execute(method, new Class[]{clazz}, new Object[]{obj});
	}
	
	/**
	 * getMethod matches only public methods, inherited ones included. A package-private method, or
	 * one with different parameter types, counts as absent. Exceptions thrown inside the invoked
	 * method arrive wrapped in InvocationTargetException and go to the logging branch.
	 */
	private void execute(String method, Class<?>[] classes, Object[] objs) {
		try {
			Method m = proxyClass.getMethod(method, classes);
			m.invoke(this, objs);
		} catch(NoSuchMethodException e) {
			// the proxy class does not handle this callback
		} catch (Exception e) {
			Log.e(Global.TAG, proxyClass.getSimpleName() + "." + method + "() error", e);
		}
	}
}
