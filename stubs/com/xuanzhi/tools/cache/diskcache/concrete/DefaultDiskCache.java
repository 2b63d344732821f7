/*
 * Stand-in for the maker's disk cache (com.xuanzhi.tools.cache.diskcache), which no registry serves:
 * written from DiskCacheCodeStorer's calls. It hands the work to H2's MVStore on the given file, so that
 * what is put is there again after the process ends and starts anew.
 */
package com.xuanzhi.tools.cache.diskcache.concrete;

import java.io.File;
import java.io.Serializable;

import org.h2.mvstore.MVMap;
import org.h2.mvstore.MVStore;

public class DefaultDiskCache {

	private MVStore store;
	private MVMap<Serializable, Serializable> map;

	/** lifeTime: how long an element is kept, in ms; MVStore keeps it until it is put anew */
	public DefaultDiskCache(File file, String name, long lifeTime) {
		file.getAbsoluteFile().getParentFile().mkdirs();
		store = MVStore.open(file.getPath());
		map = store.openMap(name);
		Runtime.getRuntime().addShutdownHook(new Thread(store::close));
	}

	public void setMaxMemorySize(int maxMemorySize) {
		store.setCacheSize(Math.max(1, maxMemorySize / (1024 * 1024)));
	}

	/** MVStore sets no bound on the number of elements: the limit is taken and not enforced */
	public void setMaxElementNum(int maxElementNum) {
	}

	/** MVStore sets no bound on the file's size: the limit is taken and not enforced */
	public void setMaxDiskSize(long maxDiskSize) {
	}

	public Serializable get(Serializable key) {
		return map.get(key);
	}

	public void put(Serializable key, Serializable value) {
		map.put(key, value);
	}

	public void remove(Serializable key) {
		map.remove(key);
	}
}
