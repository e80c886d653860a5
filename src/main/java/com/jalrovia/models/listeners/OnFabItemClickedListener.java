package com.jalrovia.models.listeners;

/** Receives the id of the Fab menu item that was tapped. */
public interface OnFabItemClickedListener {

    void OnFabItemClick(int id);
}
