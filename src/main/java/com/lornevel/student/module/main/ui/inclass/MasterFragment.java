/*
 * Lets a student answer with one of two buttons, "understand" or "problem", sent as "1" or "0".
 * Each click goes through scheduleSubmit, which clears canSubmit and posts the shared
 * SubmitRunnable to run 50 ms later. The runnable calls submitAnswer, which stores the answer and
 * sends it through StudentRequest. canSubmit is set back to true only in the success or error
 * callback. Errors go to showSubmitError: 8010 leads the host activity to showWait, and any other
 * code offers to resend the stored answer.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.widgets.dialog.DialogUtils;

public class MasterFragment extends BaseFragment {

    /**
     * One runnable is reused for every post. Its type field carries the answer, so the value
     * written just before posting is the one sent.
     */
    private SubmitRunnable  submitRunnable = new SubmitRunnable();
    /**
     * Cleared by scheduleSubmit and restored only in the request callbacks, so both buttons ignore
     * clicks between a click and the server reply.
     */
    boolean                 canSubmit      = true;
    protected TextView      understandBtn;

    protected TextView      problemBtn;

    String                  seqId;
    String                  workId;
    int                     workType;
    /**
     * Holds the last answer sent, so the retry dialog can resend it.
     */
    String                  answer;

    public static MasterFragment newInstance( String seqId, String workId,
            int workType ) {
        Bundle args = new Bundle();
        args.putString( "seqId", seqId );
        args.putString( "workId", workId );
        args.putInt( "workType", workType );
        MasterFragment fragment = new MasterFragment();
        fragment.setArguments( args );
        return fragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState ) {
        View view = inflater.inflate(
                R.layout.fragment_inclass_master,
                container, false );
        readArguments();
        initViews( view );
        return view;
    }

    private void readArguments() {
        seqId = getArguments().getString( "seqId" );
        workId = getArguments().getString( "workId" );
        // getInt without a default gives 0 if the key is absent.
        workType = getArguments().getInt( "workType" );
    }

    private void initViews( View view ) {
        understandBtn = (TextView) view.findViewById( R.id.understandBtn );
        understandBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The "understand" button sends type 1, and the "problem" button below sends 0.
                scheduleSubmit( v, 1 );
            }
        } );

        problemBtn = (TextView) view.findViewById( R.id.problemBtn );
        problemBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                scheduleSubmit( v, 0 );
            }
        } );
    }

    // Ignores further clicks until the pending submit has finished
    private void scheduleSubmit( View v, int type ) {
        if ( canSubmit ) {
            canSubmit = false;
            // Any pending post on this view is removed before re-posting. The submit then runs on
            // the main thread about 50 ms later.
            v.removeCallbacks( submitRunnable );
            submitRunnable.type = type;
            v.postDelayed( submitRunnable, 50 );
        }
    }

    private void submitAnswer( final String answer ) {
        this.answer = answer;
        showProgress();
        // This is the same submitClassWork call MomentFragment makes, with an empty fourth
        // argument and the answer string.
        StudentRequest.getInstance2().submitClassWork(seqId, workId, workType, "", answer, new HttpCallback() {
                @Override
                public void onSuccess( Object jo ) {
                    String callBackInfo = (String) jo;
                    onSubmitted(callBackInfo);
                }

                public void onSubmitted(String callBackInfo ){
                    hideProgress();
                    canSubmit = true;
                    if ( getActivity() instanceof InClassActivity ) {
                        ( (InClassActivity) getActivity() ).showSubmitSuccess( false );
                    }
                }

                @Override
                public void onError( int errorNo, String errorMsg ) {
                    hideProgress();
                    showSubmitError( errorNo, errorMsg );
                    // canSubmit is restored after the dialog opens, so the buttons respond again
                    // even if the user cancels it.
                    canSubmit = true;
                }
            } );
    }

    private void showSubmitError( int errorNo, String errorMsg ) {
        // Error 8010 shows only the server message with a single confirm button, which calls
        // showWait on an InClassActivity host. Any other code offers cancel, or submit to resend
        // the stored answer.
        if ( errorNo == 8010 ) {
            DialogUtils.showAlertDialog( getActivity(), errorMsg, null, null,
                    null, "确认",new DialogUtils.DialogCallback(){
                        @Override
                        public void onAction( Dialog dialog ) {
                            if ( getActivity() instanceof InClassActivity ){
                                ((InClassActivity) getActivity()).showWait();
                            }
                        }},false );
        } else {
            DialogUtils.showAlertDialog( getActivity(), "提示", errorMsg, "取消",
                    null, "提交",new DialogUtils.DialogCallback(){
                        @Override
                        public void onAction( Dialog dialog ) {
                            submitAnswer( answer );
                        }},false );
        }
    }

    private class SubmitRunnable implements Runnable {
        int type;

        @Override
        public void run() {
            // Turns the int into its string form, so type 1 is sent as "1".
            submitAnswer( "" + type );
        }
    }
}
