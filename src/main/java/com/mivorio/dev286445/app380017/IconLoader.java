/*
 * Loads icon drawables by index from a typed-array resource off the main thread and caches them.
 * LoaderThread drains the queued LoadRequests in order; a cache hit is delivered at once,
 * otherwise the drawable is read from the typed array, stored in the cache and then delivered.
 * Each callback is posted through mainHandler, so it runs on the looper of the thread that built
 * the loader. Context and the typed array are held through weak references, and if the array has
 * been collected it is obtained again before use.
 */
package com.mivorio.dev286445.app380017;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class IconLoader {
    private static final String TAG = "ArrayDrawableThreadLoader";

    /**
     * Bound to the constructing thread's looper, so results reach the UI thread only when the
     * loader is built there.
     */
    final Handler mainHandler = new Handler();
    final LoaderThread loader = new LoaderThread();
    final DrawableCache cache;
    final ArrayList<LoadRequest> requests;
    
    WeakReference<Context> contextRef = null;
    WeakReference<TypedArray> iconsRef = null;
    private int iconsResId = 0;
    
    Thread thread;

	IconLoader(
			DrawableCache cache,
    		Context context) {
		this.cache = cache;
		this.requests = new ArrayList<LoadRequest>();
		this.iconsResId = R.array.activity_000_icons;
		// Weak references let the context and the typed array be collected while the loader still
		// exists, so each reader must handle a cleared reference.
		this.contextRef = new WeakReference<Context>(context);

		Resources res = context.getResources();
	    if (res != null) {
	    	this.iconsRef = new WeakReference<TypedArray>(
	    			res.obtainTypedArray(R.array.activity_000_icons));
	    }
		 
		this.thread = new Thread(loader);
	}
	
    /**
     * Recycles the typed array only if its weak reference has not been cleared.
     */
    public final void recycleIcons() {
    	if (iconsRef != null) {
	    	TypedArray icons = iconsRef.get();
	    	if (icons != null)
	    		icons.recycle();
    	}
    }

    /**
     * Recycles the current array first, then, when resources are given, replaces the reference
     * with a fresh array from iconsResId.
     */
    public final void reloadIcons(Resources res) {
    	recycleIcons();
    	if (res != null) {
	    	this.iconsRef = new WeakReference<TypedArray>(
	    			res.obtainTypedArray(iconsResId));
    	}
    }

    public interface DrawableCallback {
    	void onDrawableLoaded(Drawable drawable);
    }

    protected interface DrawableCache {
    	boolean hasDrawable(int iconIndex);
    	Drawable getDrawable(int iconIndex);
    	void putDrawable(int iconIndex, Drawable drawable);
    }

    final class LoadRequest {
    	public int iconIndex;
    	public DrawableCallback callback;
    }

    final class LoaderThread implements Runnable {
    	@Override
    	public void run() {
    		synchronized(this) {
	    	    // Requests are taken from the front, so they are served in the order they were
	    	    // added; the loop ends when the list is empty.
	    	    while (requests.size() > 0) {
	    	    	final LoadRequest request = requests.remove(0);
	    	    	if (request == null)
	    	    		continue;
		    	    // hasDrawable alone is not enough, because a cached bitmap can exist while
		    	    // getDrawable returns null once the context is gone. Both checks must pass to
		    	    // take the cached path.
		    	    if (cache.hasDrawable(request.iconIndex) &&
		    	    		(cache.getDrawable(request.iconIndex) != null)) {
		    	        mainHandler.post(new Runnable() {
		    	    		@Override
		    	    		public void run() {
		    	    			if (request.callback != null) {
		    	    				// The cache is read again on the main thread, and the callback
		    	    				// is skipped if that read returns null.
		    	    				Drawable drawable = cache.getDrawable(request.iconIndex);
		    	    				if (drawable != null) {
		    	    					request.callback.onDrawableLoaded(drawable);
		    	    				}
		    	    			}
		    	    		}
		    	    	});
		    	    	continue;
		    	    }
		    	    Context context = null;
		    	    if (contextRef != null)
		    	    	context = contextRef.get();
		    	    TypedArray icons = null;
		    	    if (iconsRef != null)
		    	    	icons = iconsRef.get();
		    	    // When the weak array reference was cleared but the context is still alive,
		    	    // the array is obtained afresh. With no context the request is dropped without
		    	    // a callback.
		    	    if ((icons == null) && (context != null)) {
		    	    	reloadIcons(context.getResources());
		    		    if (iconsRef != null)
		    		    	icons = iconsRef.get();
		    	    }
		    	    // Only indices from 0 up to both 0xFFFFFF and the array length are loaded. For
		    	    // an array of 10 icons, index 10 or -1 is skipped with no callback.
		    	    if ((context != null) && (icons != null) &&
		    	    		(request != null) &&
		    	    		(request.iconIndex >= 0) && (request.iconIndex < 0xFFFFFF) &&
		    	    		(request.iconIndex < icons.length())) {
		    	    	try {
							// A NotFoundException from this lookup is caught and ignored, so that
							// request gets no callback.
							final Drawable drawable = icons.getDrawable(request.iconIndex);
			    	    	if (drawable != null) {
			    	    		cache.putDrawable(request.iconIndex, drawable);
			    	    		mainHandler.post(new Runnable() {
			    	        		@Override
			    	        		public void run() {
			    	        			if (request.callback != null) {
			    	        				request.callback.onDrawableLoaded(drawable);
			    	        			}
			    	        		}
			    	        	});
			    	    	}
		    	    	} catch (Resources.NotFoundException e) { }
		    	    }
	    	    }
    		}
    	}
    }

    /**
     * DrawableCache implementation using a LruCache.
     */
    protected static final class LruDrawableCache implements DrawableCache {
    	/**
    	 * Picasso's bitmap LruCache, keyed by the icon index as a decimal string, so index 7 is
    	 * stored under "7".
    	 */
    	private final LruCache cache;
		private WeakReference<Context> contextRef = null;

		public LruDrawableCache(Context context) {
			cache = new LruCache(context);
			contextRef = new WeakReference<Context>(context);
		}
		
		@Override
		public Drawable getDrawable(int iconIndex) {
			Drawable drawable = null;

			// Returns null when the bitmap is missing or the context has been collected, since
			// wrapping the bitmap needs that context's Resources.
			Bitmap bitmap = cache.get(Integer.toString(iconIndex));
			Resources res = null;
			Context context = null;
			if (this.contextRef != null)
				context = contextRef.get();
			if (context != null)
				res = context.getResources();
			if ((bitmap != null) && (res != null)) {
				drawable = new BitmapDrawable(res, bitmap);
			}

			return drawable;
		}

		@Override
		public boolean hasDrawable(int iconIndex) {
			return (cache.get(Integer.toString(iconIndex)) != null);
		}

		@Override
    	public void putDrawable(int iconIndex, Drawable drawable) {
    		Bitmap bitmap = null;
    		// A BitmapDrawable supplies its own bitmap. Any other drawable is drawn onto a new
    		// ARGB_8888 bitmap at its intrinsic size, with a zero or negative dimension clamped to
    		// 1, so a drawable reporting 48 by -1 becomes a 48 by 1 bitmap.
    		if (drawable instanceof BitmapDrawable) {
    			bitmap = ((BitmapDrawable) drawable).getBitmap();
    		} else {
    			int width = drawable.getIntrinsicWidth();
    			if (width <= 0)
    				width = 1;
    			int height = drawable.getIntrinsicHeight();
    			if (height <= 0)
    				height = 1;
    			// Some drawables have no intrinsic width - e.g. solid colours.
    			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    			Canvas canvas = new Canvas(bitmap);
    			// Set up canvas dimensions
    			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    			drawable.draw(canvas);
    		}
    		
    		if (bitmap != null) {
	    		// Add to cache
	    		cache.set(Integer.toString(iconIndex), bitmap);
    		}
    	}
	}
}
