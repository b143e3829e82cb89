/*
 * Shows a ranking table with two tabs: the list tab (tabMode 1) and the class tab (tabMode 2).
 * refreshFromIntent reads identifiers and display options from the current intent, sets the bar
 * title and the time header, and resets to the list tab. It then calls updateHeaderAndLoad, which
 * labels the name column and requests rankings through AnswerRequest.getAnswerSort. showRanking
 * rebuilds the data rows below the two header rows. Tab clicks repeat the clear-and-load for the
 * other tab, a new intent reruns the whole refresh, and when a stored flag is 1 a menu icon
 * broadcasts a refresh request within the app.
 */
package com.lornevel.stuanswer.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lornevel.httplib.HttpCallback;
import com.lornevel.httplib.HttpException;
import com.lornevel.stuanswer.AppResources.ColorRes;
import com.lornevel.stuanswer.AppResources.DrawableIds;
import com.lornevel.stuanswer.AppResources.IdRes;
import com.lornevel.stuanswer.AppResources.LayoutRes;
import com.lornevel.stuanswer.request.AnswerRequest;
import com.lornevel.stuanswer.request.models.AnswerSortModel;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.util.AppConfig;
import com.lornevel.stulibrary.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class TestChartActivity extends BarActivity implements View.OnClickListener {

    protected TableLayout tableLayout;
    protected LinearLayout listTab;
    protected LinearLayout classTab;
    protected View listIndicator;
    protected View classIndicator;
    protected TextView listTabText;
    protected TextView classTabText;
    protected TableRow rowHeaderView;
    protected TextView useTimeView;
    // 当前标签: 1 listTab, 2 classTab
    private int tabMode = 1;
    /**
     * Decides what the list tab's name column shows. The initial 1 is overwritten by the extra,
     * which defaults to 0, whenever an intent is present.
     */
    private int showType = 1;
    private long seqId;
    private long answerWorkId;
    /**
     * Tab text colors, resolved in onCreate before refreshFromIntent first applies them.
     */
    int selectedColor;
    int unselectedColor;
    private int workType;

    /**
     * Holds the data rows added by showRanking and is cleared together with them in clearRows.
     */
    private List<View> rowViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(LayoutRes.activity_test_chart);

        // bindViews and the two colors must come before refreshFromIntent, which writes to the
        // views and applies the colors.
        bindViews();
        selectedColor = ActivityCompat.getColor(this, ColorRes.black);
        unselectedColor = ActivityCompat.getColor(this, ColorRes.color_8A939E);
        refreshFromIntent();
        // The refresh menu icon appears only when the int stored under this key is 1.
        if (SpUtils.getInt("InClassActivity.KEY_IN_CLASS")==1)  {
            setMenuIcons(new int[]{DrawableIds.ic_refresh_topic});
        }
    }


    @Override
    protected void onMenuClick(View view, int index) {
        super.onMenuClick(view, index);
        // Every menu index sends the same broadcast; setPackage limits delivery to receivers in
        // this app.
        Intent intent = new Intent("FILTER_IN_CLASS_REFRESH");
        intent.setPackage(getApplicationInfo().packageName);
        sendBroadcast(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so refreshFromIntent reads its extras.
        setIntent(intent);
        refreshFromIntent();
    }

    private void refreshFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            seqId = intent.getLongExtra("seqId", 0);
            answerWorkId = intent.getLongExtra("answerWorkId", 0);
            showType = intent.getIntExtra("com.lornevel.doubleteacherstudent.EXTRA_SHOW_TYPE", 0);
            workType  = intent.getIntExtra("com.lornevel.doubleteacherstudent.EXTRA_WORK_TYPE", 0);

        }
        // workType 3, WORK_TYPE_QUIZ and WORK_TYPE_ENTRY_TEST each get their own title; any other
        // value gets the ranking title.
        if (workType == 3) {
            setBarTitle("课堂例题");
        }
        else if (workType == AppConfig.WORK_TYPE_QUIZ) {
            setBarTitle("小测");
        }
        else if (workType == AppConfig.WORK_TYPE_ENTRY_TEST) {
            setBarTitle("入门测试");
        }
        else {
            setBarTitle("排行榜");
        }
        // When answerWorkId is 0 the time column is labelled as an average time; otherwise it is
        // labelled as the time spent.
        if (answerWorkId == 0) {
            useTimeView.setText("平均用时");
        } else {
            useTimeView.setText("耗时");
        }
        // Each refresh returns to the list tab, whichever tab was open, before clearing and
        // reloading.
        tabMode = 1;
        listIndicator.setVisibility(View.VISIBLE);
        classIndicator.setVisibility(View.GONE);
        listTabText.setTextColor(selectedColor);
        classTabText.setTextColor(unselectedColor);
        clearRows();
        updateHeaderAndLoad();
    }

    private void updateHeaderAndLoad() {
        // Name column header: the list tab with showType 1 reads name, the list tab with any other
        // showType reads class, and the class tab always reads name.
        if (tabMode == 1) {
            if (showType == 1) {
                setHeaderText("姓名");
            } else {
                setHeaderText("班级");
            }
        } else {
            setHeaderText("姓名");
        }
        loadRanking();
    }

    private void loadRanking() {
        showLoading();
        // The current tabMode and showType go with the request, so each tab switch asks for a
        // different list.
        AnswerRequest.getAnswerSort(seqId, tabMode, answerWorkId, showType, workType, new HttpCallback<AnswerSortModel>() {
            @Override
            public void onFailure(HttpException e) {
                hideLoading();
                // On failure the exception message is shown as a toast, and the rows cleared
                // earlier stay empty.
                showToast(e.getMessage());
            }

            @Override
            public void onSuccess(AnswerSortModel response) {
                hideLoading();
                showRanking(response);
            }
        }, this);
    }

    // 保留表头两行, 移除其余数据行
    private void clearRows() {
        int childCount = tableLayout.getChildCount();
        // For example, 7 children remove indices 2 through 6, which is five rows; with 2 or fewer
        // children there is nothing to remove.
        if (childCount > 2) {
            tableLayout.removeViews(2, childCount - 2);
        }
        rowViews.clear();
    }

    private void showRanking(AnswerSortModel data) {
        // Clears again when a response arrives, so if requests overlap, the last response to
        // arrive fills the table alone.
        clearRows();

        LayoutInflater inflater = LayoutInflater.from(this);
        // A null model or a null item list leaves only the header rows.
        if (data != null && data.items != null) {
            int execIndex = 0;
            for (AnswerSortModel.ItemsBean item : data.items) {
                View row = inflater.inflate(LayoutRes.row_test_chart, tableLayout, false);
                TextView rankView = (TextView) row.findViewById(IdRes.rankingView);
                TextView nameText = (TextView) row.findViewById(IdRes.nameView);
                TextView percentText = (TextView) row.findViewById(IdRes.percentCorrectView);
                TextView timeText = (TextView) row.findViewById(IdRes.timeOutView);

                //单双行背景
                if ((execIndex & 1) == 0) {
                    rankView.setBackgroundResource(ColorRes.color_fffbe5);
                    nameText.setBackgroundResource(ColorRes.color_fffbe5);
                    percentText.setBackgroundResource(ColorRes.color_fffbe5);
                    timeText.setBackgroundResource(ColorRes.color_fffbe5);
                }
                // The current user's row uses color_fba331 text and fake bold in all four cells.
                if (item.mine) {
                    rankView.setTextColor(ActivityCompat.getColor(this, ColorRes.color_fba331));
                    nameText.setTextColor(ActivityCompat.getColor(this, ColorRes.color_fba331));
                    percentText.setTextColor(ActivityCompat.getColor(this, ColorRes.color_fba331));
                    timeText.setTextColor(ActivityCompat.getColor(this, ColorRes.color_fba331));
                    rankView.getPaint().setFakeBoldText(true);
                    nameText.getPaint().setFakeBoldText(true);
                    percentText.getPaint().setFakeBoldText(true);
                    timeText.getPaint().setFakeBoldText(true);
                }

                rankView.setText(String.valueOf(item.ranking));
                // Class tab shows the student name. List tab with showType 2 shows only
                // stuCourseTitle; any other showType joins name and title with a space, so "A" and
                // "B" give "A B".
                if(tabMode == 2) {
                    nameText.setText(item.studentName);
                }
                else {
                    if (showType == 2) {
                        nameText.setText(item.stuCourseTitle);
                    }
                    else {
                        nameText.setText(item.studentName + " " + item.stuCourseTitle);
                    }
                }
                percentText.setText(item.correctRate);
                timeText.setText(item.averageTime);

                // Attached here because inflation passed false; the row is also recorded in
                // rowViews.
                tableLayout.addView(row);
                rowViews.add(row);
                execIndex++;
            }
        }
    }

    private void bindViews() {
        tableLayout =(TableLayout) findViewById(IdRes.tableLayout);
        listTab = (LinearLayout) findViewById(IdRes.listTab);
        listTab.setOnClickListener(this);
        classTab = (LinearLayout) findViewById(IdRes.classTab);
        classTab.setOnClickListener(this);
        listIndicator = findViewById(IdRes.listTabIndicate);
        classIndicator = findViewById(IdRes.classTabIndicate);
        listTabText =(TextView) findViewById(IdRes.listTabTextView);
        classTabText =(TextView) findViewById(IdRes.classTabTextView);
        rowHeaderView =(TableRow) findViewById(IdRes.rowHeaderView);
        useTimeView =(TextView) findViewById(IdRes.useTimeView);
    }

    private void setHeaderText(String text) {
        // Changes only the second header cell, index 1, and does nothing if that child is missing
        // or is not a TextView.
        View view =  rowHeaderView.getChildAt(1);
        if (view instanceof TextView) {
            ((TextView)view).setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        com.b.d.a(v);
        if (v.getId() == IdRes.listTab) {
            // Clicking the tab that is already active does nothing, so no repeated request is
            // sent.
            if (tabMode != 1) {
                tabMode = 1;
                listIndicator.setVisibility(View.VISIBLE);
                classIndicator.setVisibility(View.GONE);
                listTabText.setTextColor(selectedColor);
                classTabText.setTextColor(unselectedColor);
                clearRows();
                updateHeaderAndLoad();
            }
        } else if (v.getId() == IdRes.classTab) {
            if (tabMode != 2) {
                tabMode = 2;
                listIndicator.setVisibility(View.GONE);
                classIndicator.setVisibility(View.VISIBLE);
                listTabText.setTextColor(unselectedColor);
                classTabText.setTextColor(selectedColor);
                clearRows();
                updateHeaderAndLoad();
            }
        }
    }
}
