/*
 * Provides one lazily created instance and public static slots for a context, SoundPool,
 * AudioManager and sound ids, which all callers share whatever instance they hold.
 */
package com.fennonix.germanbridge.achievements;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

public final class SoundManager
{
	public static Context context;
	public static SoundPool soundPool;
	public static AudioManager audioManager;
	public static SparseIntArray soundIds;
	private static SoundManager instance = null;
	
	private SoundManager()
	{
		
	}
	
	/**
	 * Synchronized so two threads that call at the same time cannot both see null and create two
	 * instances.
	 */
	public synchronized static SoundManager getInstance()
	{
		if (instance == null)
		{
			instance = new SoundManager();
		}
		
		return instance;
	}
	
	
	
}
