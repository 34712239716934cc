/*
 * Starts Fabric kits from the application's manifest meta-data when the Unity activity is created.
 * onCreate reads the meta-data, and getKitKeys splits the comma-separated io.fabric.kits entry.
 * getKitData then looks up each key's unqualified and qualified class names, and instantiateKit
 * builds each kit by reflection, creating TwitterCore through a constructor that takes a
 * TwitterAuthConfig. The resulting array is handed to Fabric.with. Missing meta-data or a failed
 * instantiation throws, while an empty kit list only logs a warning.
 */
package com.obnomex.commons.fabric;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.obnomex.commons.activity.AbstractActivityProxy;
import com.obnomex.commons.util.Global;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;

/**
 * Initializes the Fabric kits listed in the application's manifest meta-data when the activity is created.
 */
public class FabricActivityProxy extends AbstractActivityProxy {
    static final String KEY_PREFIX = "io.fabric";
    static final String KITS_KEY = KEY_PREFIX + ".kits";
    /**
     * These suffixes are appended to io.fabric.<kit key> to form the meta-data keys for a kit's
     * short name and its fully qualified class name.
     */
    static final String NAME_SUFFIX = ".unqualified";
    static final String QUALIFIED_SUFFIX = ".qualified";
    static final String KITS_SUFFIX = ".kits";
    private static final String[] NO_KEYS = new String[0];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(Global.TAG,"onCreate: FabricActivityProxy");

        Activity activity = UnityPlayer.currentActivity;

        Bundle metadata = getManifestMetadata(activity);
        if (metadata == null) {
            throw new RuntimeException(
                    "Fabric initialization metadata missing. Check your AndroidManifest.xml");
        }

        Kit<?>[] kitList = getKitData(metadata);

        // An empty array, from a missing list or from keys without kit info, skips Fabric.with
        // entirely.
        if (kitList == null || kitList.length < 1) {
            Log.w("Fabric", "Fabric found no kits to initialize.");
            return;
        }

        Log.i(Global.TAG,"FabricActivityProxy going to init " + kitList.length + " kits");
        Fabric.with(activity, kitList);
        Log.i(Global.TAG,"FabricActivityProxy " + kitList.length + " kits inited");

    }

    private static Bundle getManifestMetadata(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        final String packageName = context.getPackageName();
        final ApplicationInfo appInfo;
        try {
            appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, which onCreate treats as
            // an error.
            return appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Fabric", "Could not retrieve application metadata", e);
        }
        return null;
    }

    private static String[] getKitKeys(Bundle metadata) {
        String commaSepKitList = metadata.getString(KITS_KEY);
        if (TextUtils.isEmpty(commaSepKitList)) {
            // no kit list in the manifest meta-data
            return NO_KEYS;
        }
        // For a value such as "a,b" this yields the keys a and b. Items are not trimmed, so a
        // space after a comma becomes part of the key.
        return commaSepKitList.split(",");
    }

    private static Kit<?> [] getKitData(Bundle metadata) {
        // find the meta-data of each listed kit and instantiate it by class name
        final List<Kit<?>> kitDataList = new LinkedList<>();
        for (String activeKitKey : getKitKeys(metadata)) {
            // Uses the literal prefix, which equals KEY_PREFIX plus a dot. For key a the names
            // become io.fabric.a.unqualified and io.fabric.a.qualified.
            final String fullKey = "io.fabric."+activeKitKey;
            final String name = fullKey + FabricActivityProxy.NAME_SUFFIX;
            final String qName = fullKey + FabricActivityProxy.QUALIFIED_SUFFIX;
            // A listed key without its unqualified entry is skipped with a warning rather than
            // stopping startup.
            if (!metadata.containsKey(name)) {
                Log.w("Fabric", "Could not find kit info for key " + name);
            } else {
                Kit<?> kit;
                String resolvedName = metadata.getString(name);
                String qualifiedName = metadata.getString(qName);
                // Checked reflection errors are wrapped in a RuntimeException, while runtime
                // exceptions such as the missing Twitter credentials error propagate unchanged.
                // Either way, any kit failure aborts onCreate.
                try {
                    kit = instantiateKit(metadata, resolvedName, qualifiedName);
                } catch(RuntimeException re) {
                    // pass along runtime exceptions unwrapped
                    throw re;
                } catch (Exception e) {
                    throw new RuntimeException("Could not instantiate kits", e);
                }
                kitDataList.add(kit);
            }
        }
        return kitDataList.toArray(new Kit[kitDataList.size()]);
    }

    private static Kit<?> instantiateKit(
            final Bundle metadata,
            final String name,
            final String qualifiedName) throws ClassNotFoundException,
            NoSuchMethodException,
            IllegalAccessException,
            InvocationTargetException,
            InstantiationException {

        // The class is loaded and cast to a Kit subclass first, so a class that is not a Kit fails
        // with ClassCastException before any constructor runs.
        final Class<? extends Kit> kitClass =
                Class.forName(qualifiedName).asSubclass(Kit.class);
        final Kit<?> kit;
        // Matching is on the unqualified name, not the class. Only a kit named exactly TwitterCore
        // needs the key and secret entries.
        if ("TwitterCore".equals(name)) {
            if (!metadata.containsKey("io.fabric.twittercore.key") ||
                    !metadata.containsKey("io.fabric.twittercore.secret")) {
                throw new RuntimeException("Could not find Twitter key and secret.");
            }

            final String twKey = metadata.getString("io.fabric.twittercore.key");
            final String twSecret = metadata.getString("io.fabric.twittercore.secret");
            kit = instantiateTwitterKit(qualifiedName, twKey, twSecret);
        } else {
            // other kits are created with their no-argument constructor
            kit = kitClass.getConstructor().newInstance();
        }

        return kit;
    }
    private static Kit<?> instantiateTwitterKit(final String qualifiedName, String key, String secret) throws ClassNotFoundException,
            NoSuchMethodException,
            IllegalAccessException,
            InvocationTargetException,
            InstantiationException {

        final Class<? extends Kit> twitterKitClass =
                Class.forName(qualifiedName).asSubclass(Kit.class);
        // Loaded by name, so this class holds no compile-time reference to the Twitter SDK.
        final Class<?> typeArgClazz = Class.forName("com.twitter.sdk.android.core"+".TwitterAuthConfig");
        final Object typeArg =  typeArgClazz.getConstructor(String.class, String.class).newInstance(key, secret);
        // The kit class must have a constructor taking exactly a TwitterAuthConfig, which is built
        // from the key and secret read from the manifest.
        return twitterKitClass.getConstructor(typeArgClazz).newInstance(typeArg);
    }
}
