package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

/**
 * Where a horizontal list inside a row was left, kept on the row's bean so a rebound row scrolls
 * back to it. Written by ScrollPositionListener, not by the server.
 */
public class HorizontalScrollState implements Serializable {
    public int scrollPosition;
    public int scrollOffset;
}
