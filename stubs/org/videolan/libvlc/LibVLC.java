// Stand-in for LibVLC's LibVLC (a native renderer for Android only, not run here).
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {
    public LibVLC(Context context, List<String> options) {
    }

    public void release() {
    }
}
