/*
 * Lets a student praise a teacher by picking at most two labels and submitting them. onCreateView
 * reads the session, recommendation and teacher values from the arguments, titles the host
 * InClassActivity and calls initViews. initViews shows the teacher's name and avatar, enforces the
 * two-tag limit in the tag click listener and starts loadTeacherLabels. The label response fills
 * both the TagView and codeMap, which maps each label name to its code. submitLabels later uses
 * codeMap to turn the selected tag texts back into a comma-separated code string. Every request
 * shows progress first and hides it in both the success and failure callbacks.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.http.SimpleCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.TeacherLabelBean;
import com.lornevel.student.module.main.widgets.tag.TagItem;
import com.lornevel.student.module.main.widgets.tag.TagView;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikeFragment extends BaseFragment {

    TagView                  tagView;
    private String           recommendId;
    private String           seqId;
    private String           teacherName;
    private String           teacherAvatar;
    /**
     * Needed because the TagView only reports selections by their text. Filled in handleLabels and
     * read in submitLabels.
     */
    Map< String, Integer >   codeMap = new HashMap<>();
    TextView                 submitView;

    /**
     * All four values are stored as strings under the keys onCreateView reads back.
     */
    public static LikeFragment newInstance( String seqId, String recommendId,
            String teacherName, String teacherAvatar ) {
        Bundle args = new Bundle();
        args.putString( "seqId", seqId );
        args.putString( "recommendId", recommendId );
        args.putString( "teacherName", teacherName );
        args.putString( "teacherAvatar", teacherAvatar );
        LikeFragment fragment = new LikeFragment();
        fragment.setArguments( args );
        return fragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState ) {
        View view = inflater.inflate(
                R.layout.fragment_inclass_like,
                container, false );
        seqId = getArguments().getString( "seqId" );
        recommendId = getArguments().getString( "recommendId" );
        teacherName = getArguments().getString( "teacherName" );
        teacherAvatar = getArguments().getString( "teacherAvatar" );
        if ( getActivity() instanceof InClassActivity )
            ( (InClassActivity) getActivity() ).setTitle( "给老师点赞" );
        initViews( view );
        return view;
    }

    private void initViews( View view ) {
        tagView = (TagView) view.findViewById( R.id.tagView );
        submitView = (TextView) view.findViewById( R.id.tv_submit );
        submitView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                submitLabels();
            }
        } );

        TextView nameView = (TextView) view.findViewById( R.id.tv_name );
        SimpleDraweeView draweeView = (SimpleDraweeView) view
                .findViewById( R.id.simpleDraweeView );
        nameView.setText( teacherName );
        // The avatar is loaded as a 100 by 100 thumbnail URL built by CommonUtil.
        draweeView.setImageURI( CommonUtil.buildThumbnailUrl( teacherAvatar,
                100, 100 ) );

        tagView.setLongClickable( false );
        tagView.setOnTagClickListener( new TagView.OnTagClickListener() {
            @Override
            public void onTagClick( TagItem item, int position ) {
                // At most two tags may be selected at once
                if ( !tagView.getSelectedTags().contains( item.text )
                        && tagView.getSelectedTags().size() > 1 ) {
                    // With two tags already selected, tapping a third shows this toast and changes
                    // nothing. Tapping one of the two selected tags toggles it off.
                    showToast( "每次点赞最多选择2个标签~" );
                } else {
                    tagView.toggleTag( position );
                }
                // Runs after every tap, so submit is enabled only while at least one tag is
                // selected.
                submitView.setEnabled( tagView.getSelectedTags().size() > 0 );
            }
        } );
        loadTeacherLabels();
    }

    private void loadTeacherLabels() {
        showProgress();
        StudentRequest.getInstance2().fetchTeacherLabels(new SimpleCallback() {
                @Override
                public void onSuccess( Object data ) {
                    @SuppressWarnings( "unchecked" )
                    List< TeacherLabelBean > labes = (List< TeacherLabelBean >) data;
                    handleLabels( labes );
                }

                public void handleLabels( List< TeacherLabelBean > labes ) {
                    hideProgress();
                    List< TagItem > list = new ArrayList<>();
                    // Cleared first so a repeated load does not keep codes for labels that are no
                    // longer returned. If two labels share a name, the later code replaces the
                    // earlier one.
                    codeMap.clear();
                    for ( TeacherLabelBean bean : labes ) {
                        list.add( new TagItem( bean.name ) );
                        codeMap.put( bean.name, bean.code );
                    }
                    // codeMap is filled even when tagView is null. Only the displayed tags depend
                    // on the view.
                    if ( tagView != null )
                        tagView.setTags( list );
                }

                @Override
                public void onFailure( String error ) {
                    hideProgress();
                    showToast( error );
                }
            } );
    }

    /**
     * Sends the selected label codes for this session and recommendation. Progress stays up until
     * one of the callbacks below runs.
     */
    private void submitLabels() {
        showProgress();
        // Comma-separated codes of the selected tags
        StringBuilder sb=new StringBuilder();
        for ( String s : tagView.getSelectedTags() ) {
            sb.append( codeMap.get( s ) ).append( "," );
        }
        String labels = "";
        // Strips the trailing comma: codes 3 and 7 build "3,7," and become "3,7". An empty
        // selection leaves labels as the empty string.
        if (  sb.length() > 1 ) {
            labels = sb.substring( 0, sb.length() - 1 );
        }
        StudentRequest.getInstance2().submitTeacherLabel( seqId, recommendId,
                labels, new SimpleCallback() {
                    @Override
                    public void onSuccess( Object data ) {
                        String callBackInfo = (String) data;
                        onSubmitted(callBackInfo);
                    }

                    public void onSubmitted(String callBackInfo ){
                        // The response string is not used. Success only tells an InClassActivity
                        // host to show its success state, with true as the argument here.
                        hideProgress();
                        if ( getActivity() instanceof InClassActivity ) {
                            ( (InClassActivity) getActivity() ).showSubmitSuccess( true );
                        }
                    }

                    @Override
                    public void onFailure( String error ) {
                        hideProgress();
                        showToast( error );
                    }
                } );
    }
}
