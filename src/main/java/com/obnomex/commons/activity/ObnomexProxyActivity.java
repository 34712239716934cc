/*
 * Hosts Unity's native activity and passes each lifecycle callback on to a list of proxies named
 * in the app's manifest meta-data. onCreate builds that list once. Each meta-data key starting
 * with the proxy prefix names a class, which is instantiated directly if it implements
 * ActivityProxy and otherwise wrapped in ReflectionActivityProxy. Each later callback runs the
 * superclass first, then every proxy in list order. A proxy that throws is logged and skipped, so
 * the rest still run. An optional tag entry replaces Global.TAG for later logging.
 */
package com.obnomex.commons.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerNativeActivity;
import com.obnomex.commons.util.Global;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ObnomexProxyActivity extends UnityPlayerNativeActivity {

	/**
	 * Matches keys such as "com.obnomex.activity.Memory". TAG_KEY does not start with this prefix,
	 * so the tag entry is never loaded as a proxy.
	 */
	private static final String PROXIES_KEY_PREFIX = "com.obnomex.activity";
	private static final String TAG_KEY = "com.obnomex.commons.Tag";
	
	/**
	 * Filled only in onCreate, so any callback that runs before that iterates an empty list.
	 */
	private List<ActivityProxy> proxies = new ArrayList<ActivityProxy>();
	
    @Override
    protected void onCreate (Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Subclass hook that runs after the Unity activity is created but before meta-data is read
    	// and proxies exist.
    	init();
    	Bundle meta = Global.getMetadata(getApplicationContext());
    	if (meta != null) {
    		String tag = meta.getString(TAG_KEY);
    		if (tag != null) {
    			// Set before proxies load so that their load messages and errors already use the
    			// configured tag.
    			Global.TAG = tag;
    		}
    		
    		Set<String> keys = meta.keySet();
    		// Proxy order follows the iteration order of the Bundle's key set, which this code
    		// does not sort, so no proxy can count on running before another.
    		for (String key : keys) {
    			if (key.startsWith(PROXIES_KEY_PREFIX)) {
    				String className = meta.getString(key);
    				try {
    					// A null class name, a missing class, or a class without an accessible
    					// no-argument constructor all end in the catch below, which logs and skips
    					// only that entry.
    					Class<?> proxyClazz = Class.forName(className);
    					if (ActivityProxy.class.isAssignableFrom(proxyClazz)) {
    						// newInstance needs a public no-argument constructor.
    						proxies.add((ActivityProxy) proxyClazz.newInstance());
    						Log.i(Global.TAG, "found activity proxy: " + className);
    					} else {
    						Log.i(Global.TAG, "using reflection for proxy: " + className);
    						// A class that does not implement ActivityProxy has its matching
    						// public callback methods called by name instead.
    						proxies.add(new ReflectionActivityProxy(proxyClazz));
    					}
    				} catch (Exception e) {
						Log.e(Global.TAG, "cannot load proxy class " + className, e);
					}
    			}
    		}
    	}

    	for (ActivityProxy proxy : proxies) {
    		try {
    			proxy.onCreate(savedInstanceState);
    		} catch (Exception e) {
    			Log.e(Global.TAG, proxy.getClass().getSimpleName() + ".onCreate(" + savedInstanceState + ") error", e);
    		}
    	}
    	
		// Sends the launch intent through the same path as later intents, so proxies handle both
		// in onNewIntent. This also runs super.onNewIntent and setIntent again on the same intent.
		onNewIntent(getIntent());
    }
    
    protected void init() {
	}

	@Override
    protected void onResume() {
		super.onResume();
		
    	for (ActivityProxy proxy : proxies) {
    		try {
    			proxy.onResume();
    		} catch (Exception e) {
    			Log.e(Global.TAG, proxy.getClass().getSimpleName() + ".onResume() error", e);
    		}
    	}
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent, so later reads see it rather than the
        // launch intent.
        setIntent(intent);
        
		for (ActivityProxy proxy : proxies) {
    		try {
    			proxy.onNewIntent(intent);
    		} catch (Exception e) {
    			Log.e(Global.TAG, proxy.getClass().getSimpleName() + ".onNewIntent(" + intent + ") error", e);
    		}
    	}
    }
    
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	for (ActivityProxy proxy : proxies) {
    		try {
    			proxy.onActivityResult(requestCode, resultCode, data);
    		} catch (Exception e) {
    			Log.e(Global.TAG, proxy.getClass().getSimpleName() + ".onActivityResult(" + requestCode + ", " + resultCode + ", " + data + ") error", e);
    		}
    	}
    }
    
	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
		// Results of the request checkBasicPermissions makes arrive here with request code 1 and
		// reach every proxy.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		for (ActivityProxy proxy : proxies) {
			try {
				proxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
			} catch (Exception e) {
    			Log.e(Global.TAG, proxy.getClass().getSimpleName() + ".onRequestPermissionsResult(" + requestCode + ", " + permissions + ", " + grantResults + ") error", e);
    		}
		}
	}

    @Override
	protected void onStart() {
    	super.onStart();
    	
    	for (ActivityProxy proxy : proxies) {
    		try {
    			proxy.onStart();
    		} catch (Exception e) {
    			Log.e(Global.TAG, proxy.getClass().getSimpleName() + ".onStart() error", e);
    		}
    	}
    }
    
    @Override
	protected void onStop() {
    	super.onStop();
    	
    	for (ActivityProxy proxy : proxies) {
    		try {
    			proxy.onStop();
    		} catch (Exception e) {
    			Log.e(Global.TAG, proxy.getClass().getSimpleName() + ".onStop() error", e);
    		}
    	}
    }
    
    @Override
	protected void onDestroy() {
    	// Proxies receive onDestroy only after the superclass has finished its own teardown, the
    	// same super-first order as every other callback.
    	super.onDestroy();
    	
    	for (ActivityProxy proxy : proxies) {
    		try {
    			proxy.onDestroy();
    		} catch (Exception e) {
    			Log.e(Global.TAG, proxy.getClass().getSimpleName() + ".onDestroy() error", e);
    		}
    	}
    }
    
    @Override
	protected void onRestart() {
    	super.onRestart();
    	
    	for (ActivityProxy proxy : proxies) {
    		try {
    			proxy.onRestart();
    		} catch (Exception e) {
    			Log.e(Global.TAG, proxy.getClass().getSimpleName() + ".onRestart() error", e);
    		}
    	}
    }
    
    @Override
	public void onPause() {
    	super.onPause();
    	
    	for (ActivityProxy proxy : proxies) {
    		try {
    			proxy.onPause();
    		} catch (Exception e) {
    			Log.e(Global.TAG, proxy.getClass().getSimpleName() + ".onPause() error", e);
    		}
    	}
    }
    
    @Override
    public void onBackPressed () {
    	super.onBackPressed();
    	
    	for (ActivityProxy proxy : proxies) {
    		try {
    			proxy.onBackPressed();
    		} catch (Exception e) {
    			Log.e(Global.TAG, proxy.getClass().getSimpleName() + ".onBackPressed() error", e);
    		}
    	}
    }
    
    @Override
	public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	for (ActivityProxy proxy : proxies) {
    		try {
    			proxy.onSaveInstanceState(outState);
    		} catch (Exception e) {
    			Log.e(Global.TAG, proxy.getClass().getSimpleName() + ".onSaveInstanceState(" + outState + ") error", e);
    		}
    	}
    }
    
    @Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	for (ActivityProxy proxy : proxies) {
    		try {
    			proxy.onRestoreInstanceState(savedInstanceState);
    		} catch (Exception e) {
    			Log.e(Global.TAG, proxy.getClass().getSimpleName() + ".onRestoreInstanceState(" + savedInstanceState + ") error", e);
    		}
    	}
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		for (ActivityProxy proxy : proxies) {
    		try {
    			proxy.onConfigurationChanged(newConfig);
    		} catch (Exception e) {
    			Log.e(Global.TAG, proxy.getClass().getSimpleName() + ".onConfigurationChanged(" + newConfig + ") error", e);
    		}
    	}
	}

    @Override
	public void onTrimMemory(int level) {
        // Memory levels reach proxies unfiltered; MemoryActivityProxy decides for itself which
        // levels it reacts to.
        super.onTrimMemory(level);

        for (ActivityProxy activityProxy : proxies) {
            try {
                activityProxy.onTrimMemory(level);
            } catch (Exception e) {
                Log.e(Global.TAG, activityProxy.getClass().getSimpleName() + ".onTrimMemory(" + level + ") error", e);
            }
        }
    }
}
