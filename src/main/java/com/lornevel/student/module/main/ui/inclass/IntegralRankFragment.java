/*
 * Shows a ranked list of score totals in one of three modes chosen by the showType argument.
 * onCreateView reads the arguments and wires the ListView to a RankAdapter with an empty view. If
 * the host is InClassActivity, it also sets the title. It then calls loadRank, which sets the
 * column headers for the mode, shows progress and fetches the ranks through StudentRequest. The
 * success callback hands the list to the adapter, and the failure callback shows the error as a
 * toast. showType drives the title, the headers and how each row's name cell is filled.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.c.a.a_2;
import com.c.a.c_2;
import com.lornevel.library.http.SimpleCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.ScoreRankBean;
import com.lornevel.stulibrary.base.BaseFragment;

import java.text.DecimalFormat;
import java.util.List;

public class IntegralRankFragment extends BaseFragment {

    private RankAdapter   adapter;
    private ListView      listView;
    private String        courseId;
    private int           seq;
    private String        seqId;
    protected TextView    sumIntegralView;
    /**
     * onCreateView replaces this initial 1 with the argument. That read defaults to 0, and 0 falls
     * into the else branch of every showType check.
     */
    private int           showType      = 1;
    private TextView      headerNameView;

    /**
     * Packs the values under the keys onCreateView reads back. In showType, 1 lists students with
     * their class, 2 lists classes, and any other value lists student names only.
     */
    public static IntegralRankFragment newInstance( String courseId, int seq,
            String seqId, int showType ) {
        Bundle args = new Bundle();
        args.putString( "courseId", courseId );
        args.putInt( "seq", seq );
        args.putString( "seqId",seqId);
        args.putInt( "showType", showType );
        IntegralRankFragment fragment = new IntegralRankFragment();
        fragment.setArguments( args );
        return fragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState ) {
        View view = inflater.inflate(
                R.layout.fragment_integral_rank,
                container, false );
        // Arguments are read here, not in onCreate, so all of them are set before loadRank runs at
        // the end of this method. getArguments() must be non-null, which newInstance ensures.
        courseId = getArguments().getString( "courseId" );
        seq=getArguments().getInt("seq",0);
        seqId =getArguments().getString("seqId");
        showType = getArguments().getInt( "showType", 0 );
        sumIntegralView = (TextView) view.findViewById( R.id.sumIntegralView );
        headerNameView = (TextView) view.findViewById( R.id.tv_header_name );
        listView = (ListView) view.findViewById( R.id.listView );
        View emptyTv=view.findViewById( R.id.tv_empty );
        // ListView shows this view whenever the adapter reports itself empty, for example when the
        // server returns an empty list.
        listView.setEmptyView( emptyTv );
        adapter = new RankAdapter( getActivity() );
        listView.setAdapter( adapter );
        // The title is set only inside InClassActivity. showType 2 gives the class prefix, 1 the
        // student prefix, and anything else the own-class prefix, each followed by the same
        // suffix.
        if ( getActivity()instanceof InClassActivity ){
            StringBuilder sb = new StringBuilder();
             if (  showType == 2 )
            {
                sb.append( "班级" );
            }
             else if (  showType == 1 ){
                 sb.append( "学员" );
             }
            else
            {
                sb.append( "本班" );
            }
            sb.append( "积分榜" );
            ((InClassActivity) getActivity()).setTitle( sb.toString() );
        }

        loadRank();
        return view;
    }

    /**
     * Inner, non-static class, so binding can read the fragment's showType and getResources().
     * Rows must therefore be bound while the fragment is attached.
     */
    class RankAdapter extends c_2< ScoreRankBean > {

        public RankAdapter( Context context ) {
            super( context, R.layout.layout_integral_rank_item );
        }

        @Override
        protected void a( a_2 holder, ScoreRankBean item ) {
            TextView rankView = (TextView) holder.gd( R.id.rankingView );
            TextView nameView = (TextView) holder.gd( R.id.nameView );
            TextView timeOutView = (TextView) holder.gd( R.id.timeOutView );

            // The current student's own row is highlighted; other rows alternate background colors
            if ( item.mine ) {
                rankView.setTextColor( getResources()
                        .getColor( R.color.color_ffffff ) );
                nameView.setTextColor( getResources()
                        .getColor( R.color.color_ffffff ) );
                timeOutView.setTextColor( getResources().getColor(
                        R.color.color_ffffff ) );
                holder.bc( R.id.layoutMain,
                        R.color.color_ff682f_alpha80 );
            } else {
                rankView.setTextColor( getResources()
                        .getColor( R.color.color_333333 ) );
                nameView.setTextColor( getResources()
                        .getColor( R.color.color_333333 ) );
                timeOutView.setTextColor( getResources().getColor(
                        R.color.color_333333 ) );

                // Alternating tint by position: positions 0, 2 and 4 get the alpha10 tint, while 1
                // and 3 stay white. The user's own row skipped this branch and already uses the
                // alpha80 tint.
                if ( holder.getPosition() % 2 == 0 ) {
                    holder.bc( R.id.layoutMain,
                            R.color.color_ff682f_alpha10 );
                } else {
                    holder.bc( R.id.layoutMain,
                            R.color.white );
                }
            }

            holder.e( R.id.rankingView,
                    String.valueOf( item.ranking ) );
            // The name cell follows the same mode split as the headers. With showType 1 it shows
            // the student and class on two lines, with 2 only the class, and otherwise only the
            // student.
            if ( showType ==1 ){
                nameView.setText(item.studentName + "\n" + item.className);
            }
            else if ( showType== 2 ) {
                nameView.setText( item.className );
            }
            else
            {
                nameView.setText( item.studentName );
            }
            // The ",###" pattern inserts grouping separators, so 12345 becomes "12,345" before the
            // suffix is added. If format throws, the raw value is shown with the same suffix.
            try {
                holder.e( R.id.timeOutView,
                        new DecimalFormat( ",###" ).format( item.totalScore )
                                + "分" );
            } catch ( Exception e ) {
                holder.e( R.id.timeOutView,
                        item.totalScore + "分" );
            }
        }
    }

    /**
     * The headers are set before the request so the columns are labelled while the data loads. The
     * request takes the same four arguments the fragment was created with.
     */
    private void loadRank() {
        if (  showType == 1 ) {
            headerNameView.setText( "姓名" );
            sumIntegralView.setText( "累计积分" );
        } else if (  showType == 2 ) {
            headerNameView.setText( "班级" );
            sumIntegralView.setText( "积分总和" );
        } else {
            headerNameView.setText( "姓名" );
            sumIntegralView.setText( "积分" );
        }

        showProgress();
        StudentRequest.getInstance2().fetchScoreRank(
                courseId, seq,seqId,
                 showType, new SimpleCallback() {
                    @Override
                    public void onSuccess( Object data ) {
                        // The callback delivers a plain Object. This unchecked cast assumes the
                        // request layer returns ScoreRankBean elements, and a wrong element type
                        // would only fail when a row is bound.
                        @SuppressWarnings( "unchecked" )
                        List< ScoreRankBean > ranks = (List< ScoreRankBean >) data;
                        handleRanks( ranks );
                    }

                    public void handleRanks( List< ScoreRankBean > ranks ) {
                        // Progress is hidden in both callbacks, so the indicator shown in loadRank
                        // is closed whether the request succeeds or fails.
                        hideProgress();
                        adapter.z( ranks );
                    }

                    @Override
                    public void onFailure( String error ) {
                        hideProgress();
                        showToast( error );
                    }
                } );
    }
}
