/*
 * Single-callback interface delivering a hasTeacher flag together with an integer voiceStatus.
 */
package com.lornevel.student.module.main.topic;

public interface StatusListener {
    void onStatusChanged(boolean hasTeacher,int voiceStatus);
}
