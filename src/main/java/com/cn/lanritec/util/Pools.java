/*
 * Keeps a bounded, shared free list of Pools wrappers, each holding one object made by a single
 * static Creater. buildCreater must run once before the first constructor call. obtain pops a
 * recycled wrapper under sPoolSync or builds a new one outside the lock, and recycle pushes a
 * wrapper back, chained through next.
 */
package com.cn.lanritec.util;

import android.util.Log;

public class Pools<T> {
	Pools next;
	private T realOjbect;

	@SuppressWarnings("unchecked")
	public Pools() throws Exception {
		if (sCreater == null) {
			throw new Exception("you must provide a static Create Object first ");
		}
		realOjbect = (T) sCreater.create();

	}

	private static Pools sPool;

	private static final Object sPoolSync = new Object();

	private static int sPoolSize = 0;

	private static final int MAX_POOL_SIZE = 50;

	private static Creater sCreater;

	public static void buildCreater(Creater creater) throws Exception {
		if (sCreater != null) {
			throw new Exception("Creater already exist,Don't build again! ");
		}
		sCreater = creater;

	}

	public Object obtainReal() throws Exception {
		return realOjbect;
	}

	public static Pools obtain() throws Exception {
		synchronized (sPoolSync) {
			if (sPool != null) {
				Pools m = sPool;
				sPool = m.next;
				m.next = null;
				sPoolSize--;
				return m;
			}
		}
		return new Pools();
	}

	public void recycle() {
		clearForRecycle();
		synchronized (sPoolSync) {
			// Once 50 wrappers are pooled, a further recycled one is not linked in.
			if (sPoolSize < MAX_POOL_SIZE) {
				next = sPool;
				sPool = this;
				sPoolSize++;
				Log.d("TEST", "sPoolSize::" + sPoolSize);
			}
		}

	}

	void clearForRecycle() {

	}

	public interface Creater<T> {
		T create();
	}
}
