/*
 * Shows one single- or multiple-choice question from a class session and submits the student's
 * answer. readArguments loads the question state from the arguments. initViews then sets the
 * option layout's choice type and chooses between an editable question and the previous answer
 * shown read-only. If the question is marked stopped, onActivityCreated locks it and marks the
 * correct answer. onSubmitClick checks the answer before submitAnswer sends it. On success the
 * answer is saved locally and with SpUtil, and the layout is locked. Errors go to showSubmitError,
 * which either calls showWait on the host or offers to resend submittedAnswer.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.widgets.optionlayout.CenterOptionLayout;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.util.AppConstants;
import com.lornevel.stulibrary.util.SpUtil;
import com.lornevel.stulibrary.widgets.dialog.DialogUtils;

public class MomentFragment extends BaseFragment {

    TextView                 topicTypeView;
    protected TextView       answerBtn;
    protected CenterOptionLayout optionLayout;
    /**
     * Holds the answer of the latest submit attempt, used by the retry dialog. studentAnswer, by
     * contrast, changes only after a submit succeeds.
     */
    String                   submittedAnswer;
    /**
     * Decides whether onSubmitClick requires more than one option. Only topicType 3 sets it to
     * false.
     */
    boolean                  singleChoice  = true;
    String                   seqId;
    String                   workId;
    int                      workType;
    int                      topicType;
    int                      answerStatus;
    String                   studentAnswer;
    /**
     * Boxed, but readArguments fills it in onCreateView before onActivityCreated reads it, with
     * getBoolean defaulting to false.
     */
    Boolean                  stopped;
    String                   correctAnswer;

    public static MomentFragment newInstance( String seqId, String workId,
            int workType, int topicType, int answerStatus,
            String studentAnswer, boolean stopped, String correctAnswer ) {
        Bundle args = new Bundle();
        args.putString( "seqId", seqId );
        args.putString( "workId", workId );
        args.putInt( "workType", workType );
        args.putInt( "topicType", topicType );
        args.putInt( "answerStatus", answerStatus );
        args.putString( "studentAnswer", studentAnswer );
        args.putBoolean( "isStop", stopped );
        // The key spelling must match the one readArguments uses, or correctAnswer reads back as
        // null.
        args.putString( "corrcetAnswer", correctAnswer );
        MomentFragment fragment = new MomentFragment();
        fragment.setArguments( args );
        return fragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState ) {
        View view = inflater.inflate(
                R.layout.fragment_inclass_moment,
                container, false );
        readArguments();
        initViews( view );
        return view;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
        // Runs here, after onCreateView, because it needs the views built in initViews. A stopped
        // question overrides the enabled state initViews chose.
        if ( stopped ) {
            showCorrectAnswer( correctAnswer );
        }

    }

    private void readArguments() {
        seqId = getArguments().getString( "seqId" );
        workId = getArguments().getString( "workId" );
        workType = getArguments().getInt( "workType" );
        topicType = getArguments().getInt( "topicType" );
        answerStatus = getArguments().getInt( "answerStatus" );
        studentAnswer = getArguments().getString( "studentAnswer" );
        stopped = getArguments().getBoolean( "isStop", false );
        correctAnswer = getArguments().getString( "corrcetAnswer" );
    }

    private void initViews( View view ) {
        optionLayout = (CenterOptionLayout) view.findViewById( R.id.optionLayout );
        topicTypeView = (TextView) view.findViewById( R.id.topic_type );

        answerBtn = (TextView) view.findViewById( R.id.anwserBtn );
        answerBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                onSubmitClick();
            }
        } );
        // Choice type 2 is set first. The topicType block below switches it to 1 for topicType 2
        // and sets 2 again for topicType 3. Any other topic type keeps 2 while singleChoice stays
        // true.
        optionLayout.setChoiceType( 2 );
        // Unanswered: allow choosing; otherwise show the previous answer read-only
        if ( answerStatus == AppConstants.loginTypeNone ) {
            optionLayout.reset();
            answerBtn.setEnabled( true );
        } else {
            // An answered question shows the saved answer with touch and the button disabled, so
            // it cannot be changed or resubmitted from here.
            optionLayout.setChoice( studentAnswer );
            optionLayout.setTouchEnabled( false );
            answerBtn.setEnabled( false );
        }

        if ( topicType == 2 ) {
            singleChoice = true;
            topicTypeView.setText( "单选题" );
            optionLayout.setChoiceType( 1 );
        } else if ( topicType == 3 ) {
            singleChoice = false;
            topicTypeView.setText( "多选题" );
            optionLayout.setChoiceType( 2 );
        }
    }

    /**
     * Locks input and has the layout mark studentAnswer against the correct answer. studentAnswer
     * is the value passed in, or the last successful submit.
     */
    private void showCorrectAnswer( String corrcetAnswer ) {
        optionLayout.setTouchEnabled( false );
        answerBtn.setEnabled( false );
        optionLayout.markAnswers( studentAnswer, corrcetAnswer );
    }

    /**
     * On a multiple-choice topic, an answer counted as one option shows the multi-choice toast and
     * sends nothing. On a single-choice topic any non-empty answer passes.
     */
    private void onSubmitClick() {
        final String answer = optionLayout.getAnswer();
        if ( TextUtils.isEmpty( answer ) ) {
            showToast( "您还没有作答!" );
        } else if ( !singleChoice && optionLayout.countOptions(optionLayout.getAnswer()) <= 1 ) {
            showToast( "题目为多选" );
        } else {
            submitAnswer( answer );
        }
    }

    private void submitAnswer( final String answer ) {
        // Stored before the request so the retry dialog can resend exactly this answer.
        submittedAnswer = answer;
        showProgress();
        StudentRequest.getInstance2().submitClassWork(seqId, workId, workType, "", answer, new HttpCallback() {
                @Override
                public void onSuccess( Object jo ) {
                    String callBackInfo = (String) jo;
                    onSubmitted(callBackInfo);
                }

                public void onSubmitted(String callBackInfo ){
                    hideProgress();
                    // The local answer, the saved value under FILTER_IN_CLASS_MOMENT and the
                    // locked layout are updated only after success. A failed submit leaves the
                    // question editable.
                    studentAnswer = answer;
                    SpUtil.putString2("FILTER_IN_CLASS_MOMENT", answer);
                    optionLayout.setChoice( answer );
                    optionLayout.setTouchEnabled( false );
                    answerBtn.setEnabled( false );
                    if ( getActivity() instanceof InClassActivity ) {
                        ( (InClassActivity) getActivity() ).showSubmitSuccess( false );
                    }
                }

                @Override
                public void onError( int errorNo, String errorMsg ) {
                    hideProgress();
                    showSubmitError( errorNo, errorMsg );
                }
            } );
    }

    /**
     * Same split as MasterFragment: 8010 shows the message with a single confirm button that calls
     * showWait on an InClassActivity host. Other codes offer to resend submittedAnswer.
     */
    private void showSubmitError( int errorNo, String errorMsg ) {
        if ( errorNo == 8010 ) {
            DialogUtils.showAlertDialog( getActivity(), errorMsg, null, null,
                    null, "确认", new DialogUtils.DialogCallback(){
                        @Override
                        public void onAction( Dialog dialog ) {
                            if ( getActivity() instanceof InClassActivity ){
                                ((InClassActivity) getActivity()).showWait();
                            }
                        }
                    }, false );
        } else {
            DialogUtils.showAlertDialog( getActivity(), "提示", errorMsg, "取消",
                    null, "提交", new DialogUtils.DialogCallback(){
                        @Override
                        public void onAction( Dialog dialog ) {
                            submitAnswer( submittedAnswer );
                        }
                    }, false );
        }
    }
}
