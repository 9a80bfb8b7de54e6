package pl.edu.agh.cast.ui.util;

import org.apache.log4j.Logger;

/**
 * OutOfMemoryHandler singleton class. Keeps a block of reserved memory which is released
 * when an <code>OutOfMemoryError</code> occurs.
 * 
 */
public final class OutOfMemoryHandler {
	
	private static Logger log = Logger.getLogger(OutOfMemoryHandler.class);
	
	/**
	 * Amount of reserved memory in bytes.
	 */
	private static final Integer RESERVED_MEMORY_SIZE = 4*1024*1024;
	
	/**
	 * Holds 4 * 1024 * 1024 = 4,194,304 bytes, but only after init().
	 */
	private byte[] spareMemory;
	
	private static final class SingletonHolder {
		private static final OutOfMemoryHandler INSTANCE =  new OutOfMemoryHandler();
		
		//private constructor
		private SingletonHolder() {
			super();
		} 
	}
	
	/**
	 * The holder class defers creation until the first call here.
	 */
	public static OutOfMemoryHandler getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private OutOfMemoryHandler() {
		//private constructor
	}

	/**
	 * Allocates the reserved memory if it is not allocated yet.
	 */
	public void init() {
		// A zero-length array counts as released, so calling init() again after
		// handleOutOfMemortError refills the reserve.
		if ( null == spareMemory || spareMemory.length == 0 ) {
			spareMemory = new byte[RESERVED_MEMORY_SIZE];
		}

	}
	
	/**
	 * Invoked when <code>OutOfMemoryError</code> occurs.
	 * 
	 * @param e exception which has occurred
	 */
	public void handleOutOfMemortError(OutOfMemoryError e) {
		// Dropping the reference lets the collector reclaim the reserve. The empty array keeps the
		// field non-null and marks the reserve as used.
		spareMemory = null;		
		spareMemory = new byte[0];		
		
		log.warn("OutOfMemoryError occured. Spare memory added to runtime.", e);
		
	}
}
