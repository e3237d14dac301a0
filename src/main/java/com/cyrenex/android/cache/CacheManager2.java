package com.cyrenex.android.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.cyrenex.android.common.util.Ulog;

import java.io.File;

public final class CacheManager2 {
	private static String cacheFolder = null;

	public static void setCacheFolder(String folder) {
		cacheFolder = folder;
	}

	private static boolean initialized = false;
	private static float sdCardSizeFactor = 1.0f, appCacheSizeFactor = 1.0f;

	private static DiskCache inhabitantCache;
	private static DiskCache travelerCache;
	private static DiskCache permanentCache;

	private static CryptoUtils cryptoUtils;

	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * Lookup order is permanent, then inhabitant, then traveler. Returns null when the caches
	 * cannot be opened or the script is null or empty.
	 */
	private static DiskCache.CacheItem findRecord(final String script) {
		DiskCache.CacheItem item = null;
		if (initCaches() && !TextUtils.isEmpty(script))
			try {
				// The permanent cache may be null because opening it is not required for
				// initialization.
				if (permanentCache != null)
					item = permanentCache.get(script);
				if (item == null) {
					item = inhabitantCache.get(script);
					if (item != null) {
						// An inhabitant entry with 20 or more hits is copied into the permanent
						// cache. It stays in the inhabitant cache and is returned from there this
						// time.
						if (item.hits >= 20) {
							if (permanentCache != null)
								permanentCache.put(script, item.key, item.value);
						}
					} else
						item = travelerCache.get(script);
				}
			} catch (Throwable e) {
				throw e;
			}
		return item;
	}

	/**
	 * Get a previously stored record item with the given script from the cache if it exists
	 * 
	 * @param script
	 *            the given script
	 */
	public static DiskCache.CacheItem getRecord(final String script) {
		return findRecord(script);
	}


	/**
	 * Check if the cache contains an file with a given script, and if so, remove it.
	 * 
	 * @param compositeScript
	 *            A string that contains type and script
	 * @param cache
	 *            cache flag; 1 selects the traveler cache, any other value the
	 *            permanent and inhabitant caches
	 */
	public static boolean contains(final String compositeScript, int cache) {
		// Despite the name, this removes the entry and returns true if a selected cache removed
		// it.
		if (initCaches())
			if (cache == 1) {
				return travelerCache.remove(compositeScript);
			} else {
				boolean result = (permanentCache != null) ? permanentCache
						.remove(compositeScript) : false;
				// Because of the short-circuit, when the permanent cache removes the entry, any
				// inhabitant copy is left in place.
				return result
						|| inhabitantCache.remove(compositeScript);
			}
		return false;
	}

	/**
	 * Open the caches on first use, on the sdcard if it is mounted, otherwise in the app's cache dir
	 */
	private static synchronized boolean initCaches() {
		if (!initialized) {
			/* 1.Get the cache folder */
			String cachePath = cacheFolder == null ? "chocolate" : cacheFolder;

			/* 2.Make the encryption helper */
			if (cryptoUtils == null)
				cryptoUtils = new CryptoUtils();

			/* 3.Find a proper external cache storage */
			String storageState = Environment.getExternalStorageState();
			// A zero SD card factor falls through to the app's own cache directory.
			if (storageState != null
					&& storageState.equals(Environment.MEDIA_MOUNTED)
					&& sdCardSizeFactor != 0f) {
				String sdCardDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				long blockSize = 0;
				long totalBlocks = 0;
				StatFs stat = new StatFs(sdCardDir);
				blockSize = stat.getBlockSize();
				totalBlocks = stat.getBlockCount();
				/* Calculate 1/204 of the space of sdcard */
				long totalSize = (long) (blockSize * totalBlocks * sdCardSizeFactor / (10f * 20.4f));
				if (totalSize < 20 * 1024 * 1024)
					totalSize = 20 * 1024 * 1024;
				long travelerCacheSize = (long) (totalSize * 0.2f), inhabitantCacheSize = (long) (totalSize * 0.6f), permanentCacheSize = (long) (totalSize * 0.2f);

				Ulog.i("Cache", "sdcard dir; traveler size：" + travelerCacheSize
						+ " inhabitant size: " + inhabitantCacheSize
						+ " permanent size: " + permanentCacheSize);

				/* 4.Prepare the cache */
				File cacheDir = new File(sdCardDir, cachePath);
				// Adding the process name as a subdirectory gives each process its own cache
				// files. With no context or no matching process, the shared folder is used.
				if (appContext != null) {
					String pn = getProcessName(appContext);
					if (pn != null)
						cacheDir = new File(cacheDir, pn);
				}
				File travelerFile = new File(cacheDir, "chocolate4traveler.cache"),
						inhabitantFile = new File(cacheDir, "chocolate4inhabitan.cache"),
						permanentFile = new File(cacheDir, "chocolate4permanent.cache");
				inhabitantCache = DiskCache.open(inhabitantFile.getAbsolutePath(),
						(int) inhabitantCacheSize);
				travelerCache = DiskCache.open(travelerFile.getAbsolutePath(), (int) travelerCacheSize);
				permanentCache = DiskCache.open(permanentFile.getAbsolutePath(), (int) permanentCacheSize);

				if (travelerCache != null) {
					travelerCache.disableWrites();
					travelerCache.setListener(cryptoUtils);
				}
				if (inhabitantCache != null)
					inhabitantCache.setListener(cryptoUtils);
				if (permanentCache != null)
					permanentCache.setListener(cryptoUtils);

				// The permanent cache is optional; every use of it checks for null.
				if (inhabitantCache != null && travelerCache != null)
					initialized = true;
			} else if (appContext != null && appCacheSizeFactor != 0f
					&& appContext.getCacheDir() != null) {
				/* 5.If there is no external cache device,use the app's buildin cachedir */
				String cacheDirPath = appContext.getCacheDir().getAbsolutePath();
				long blockSize = 0;
				long totalBlocks = 0;
				StatFs stat = new StatFs(cacheDirPath);
				blockSize = stat.getBlockSize();
				totalBlocks = stat.getBlockCount();
				/* Calculate 1/512 of the total space of the block device */
				long totalSize = (long) (blockSize * totalBlocks * appCacheSizeFactor / 512f);
				if (totalSize < 5 * 1024 * 1024)
					totalSize = 5 * 1024 * 1024;

				long travelerCacheSize = (long) (totalSize * 0.2f), inhabitantCacheSize = (long) (totalSize * 0.6f), permanentCacheSize = (long) (totalSize * 0.2f);
				Ulog.i("Cache", "app cache dir;traveler size：" + travelerCacheSize
						+ " inhabitant size: " + inhabitantCacheSize
						+ " permanent size: " + permanentCacheSize);
				/* 6.Prepare the cache */
				File cacheDir = new File(cacheDirPath, cachePath);
				if (appContext != null) {
					String pn = getProcessName(appContext);
					if (pn != null)
						cacheDir = new File(cacheDir, pn);
				}
				File travelerFile = new File(cacheDir, "chocolate4traveler.cache"),
						inhabitantFile = new File(cacheDir, "chocolate4inhabitan.cache"),
						permanentFile = new File(cacheDir, "chocolate4permanent.cache");
				inhabitantCache = DiskCache.open(inhabitantFile.getAbsolutePath(),
						(int) inhabitantCacheSize);
				travelerCache = DiskCache.open(travelerFile.getAbsolutePath(), (int) travelerCacheSize);
				permanentCache = DiskCache.open(permanentFile.getAbsolutePath(), (int) permanentCacheSize);

				if (travelerCache != null) {
					travelerCache.disableWrites();
					travelerCache.setListener(cryptoUtils);
				}
				if (inhabitantCache != null)
					inhabitantCache.setListener(cryptoUtils);
				if (permanentCache != null)
					permanentCache.setListener(cryptoUtils);

				if (inhabitantCache != null && travelerCache != null)
					initialized = true;
			}
		}

		return initialized;
	}

	/**
	 * Returns null when no running process matches this pid.
	 */
	private static String getProcessName(Context context) {
		int currentPid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo processInfo : manager
				.getRunningAppProcesses()) {
			if (processInfo.pid == currentPid) {
				return processInfo.processName;
			}
		}
		return null;
	}

	/**
	 * Store a record item in the cache with a serialized value
	 * 
	 * @param script
	 *            the script of the item
	 * @param value
	 *            the record content
	 * @param extra
	 *            extra bytes stored with the value
	 * @param flag
	 *            The expire flag of the item; 1 selects the traveler cache
	 */
	public static boolean store(String script, byte[] value, byte[] extra, int flag) {
		// Flag 1 writes to the traveler cache. Otherwise the permanent cache is written only if it
		// already holds the script, else the inhabitant cache. New entries therefore reach the
		// permanent cache only through promotion in findRecord.
		boolean result = false;
		if (initCaches()) {
			if (flag == 1)
				result = travelerCache.put(script, value, extra);
			else {
				boolean contains = permanentCache != null ? permanentCache
						.contains(script)
						: false;
				if (contains)
					result = permanentCache.put(script, value, extra);
				else
					result = inhabitantCache.put(script, value, extra);
			}
		}
		return result;
	}
}
