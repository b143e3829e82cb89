/*
 * A Runnable whose run does nothing; only its public running flag is used.
 */
package com.lornevel.student.module.main.ui.order;

public class CountdownRunnable implements Runnable{

    public boolean running;

    @Override
    public void run() {
    }
}
