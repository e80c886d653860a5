/*
 * Callback contract for being told, with a Context, that a habit changed.
 */
package com.peldelin;

import android.content.Context;

public interface UpdateHabitInterface {
    public void onHabitUpdatedevent(Context context);
}
