/*
 * Lists the logged-in user's courses under a header option bar that has a course-status page and a
 * subject page. reload fetches the filter options into filterModel, and those options feed the
 * bar. Picking an option stores courseStatus or subjectId. loadCourses sends those values with the
 * inherited pageIndex and fetches one page at a time into CourseMarketAdapter. Each course row
 * shows its timing state and a horizontal teacher list whose scroll spot is kept on the item.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.a.j;
import com.lornevel.library.adapter.BaseListAdapter;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.CourseRequest2;
import com.lornevel.student.module.main.request.models.CourseFilterModel;
import com.lornevel.student.module.main.request.models.CourseModel;
import com.lornevel.student.module.main.request.models.TeacherBean;
import com.lornevel.student.module.main.ui.adapter.ScrollPositionListener;
import com.lornevel.student.module.main.ui.adapter.TeacherAdapter;
import com.lornevel.student.module.main.ui.calendar.CourseCalendarActivity;
import com.lornevel.student.module.main.ui.common.ListFragment;
import com.lornevel.student.module.main.widgets.option.MyCourseOptionBar;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.util.StringUtil;
import com.lornevel.stulibrary.util.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MyCourseMarketFragment extends ListFragment implements MyCourseOptionBar.OnClickItemListener {
    private CourseMarketAdapter marketAdapter;

    /**
     * Assigned in onCreateHeader; onViewCreated calls into it, so the header must have been
     * created before then.
     */
    protected MyCourseOptionBar optionBar;

    private CourseFilterModel filterModel;
    /**
     * Sent with every course request; they keep these starting values until an option is picked in
     * onOptionSelected.
     */
    private int courseStatus = 0;
    private String subjectId = "";

    public static MyCourseMarketFragment newInstance() {
        Bundle args = new Bundle();
        MyCourseMarketFragment fragment = new MyCourseMarketFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initial labels set before any filter data arrives; bindFilters later passes the real
        // option lists to the bar.
        optionBar.setItems("全部课程", "全部科目");

        marketAdapter = new CourseMarketAdapter(getContext());
        getListView().setAdapter(marketAdapter);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideBackButton();
        setHeaderTitle("我的课程");
        addRightIcons(AppResources.DrawableRes.ico_calendar);
    }

    @Override
    protected void loadIfLoggedIn() {
        super.loadIfLoggedIn();
        // The extra check means reload runs only for a logged-in user, whatever the superclass
        // call did.
        if (UserInfo.getInstance().isLoggedIn()) {
            reload();
        }
    }

    /**
     * Folds a later filter response into the existing filterModel. The course-status lists of both
     * models, and the subject list of the existing one, are created empty when null so the compare
     * helpers receive lists.
     */
    private void mergeFilterModel(CourseFilterModel newModel) {
        if (filterModel.courseStatusList == null) {
            filterModel.courseStatusList = new ArrayList<>();
        }
        if (newModel.courseStatusList == null) {
            newModel.courseStatusList = new ArrayList<>();
        }
        if (filterModel.subjectList == null) {
            filterModel.subjectList = new ArrayList<>();
        }
        if (newModel.courseStatusList == null) {
            newModel.courseStatusList = new ArrayList<>();
        }

        // 合并课程状态列表
        CourseFilterModel.compareCourseItems(filterModel.courseStatusList, newModel.courseStatusList);

        // 合并科目列表
        CourseFilterModel.compareSubjectItems(filterModel.subjectList, newModel.subjectList);
    }

    /**
     * 加载各种筛选条件
     */
    public void loadFilters() {
        // The request fills or updates filterModel; a failure only shows a toast and leaves any
        // earlier filters in place.
        CourseRequest2.getInstance().loadCourseFilters(new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                bindFilters((CourseFilterModel) obj);
            }

            // The first response becomes filterModel and gets index 0 preselected on both pages.
            // Later responses go through mergeFilterModel, and this method preselects nothing for
            // them.
            public void bindFilters(CourseFilterModel newModel) {
                boolean isFirstRequest = false;
                if (filterModel == null) {
                    filterModel = newModel;
                    isFirstRequest = true;
                } else {
                    mergeFilterModel(newModel);//合并数据
                    isFirstRequest = false;
                }

                // This holds after the branch above unless the very first response was itself
                // null.
                if (filterModel != null) {
                    // Each page of the bar is updated only when its list is non-empty, so an empty
                    // list leaves that page's previous items in the bar.
                    if (filterModel.subjectList != null && filterModel.subjectList.size() > 0) {
                        if (isFirstRequest) {
                            filterModel.subjectList.get(0).setSelected(true);
                        }
                        optionBar.setOptionSubjectItem(filterModel.subjectList);
                    }

                    if (filterModel.courseStatusList != null && filterModel.courseStatusList.size() > 0) {
                        if (isFirstRequest) {
                            filterModel.courseStatusList.get(0).setSelected(true);
                        }
                        optionBar.setOptionCourseItem(filterModel.courseStatusList);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                showToast(error);
            }
        });
    }

    @Override
    protected void onCreateHeader(LinearLayout container, LayoutInflater inflater) {
        super.onCreateHeader(container, inflater);
        // inflate with a root attaches the header to container and returns container, which
        // findViewById then searches.
        View headerView = inflater.inflate(AppResources.LayoutRes.layout_header_course_fragment_market, container);
        optionBar = (MyCourseOptionBar) headerView.findViewById(AppResources.IdRes.optionBar);
        optionBar.setOnClickItemListener(this);
    }


    @Override
    protected void onRightIconClick(View v, int iconIndex) {
        super.onRightIconClick(v, iconIndex);
        // iconIndex is not checked, so any right icon opens the calendar screen.
        CourseCalendarActivity.start(getActivity());
    }

    public void loadCourses() {
        // Requests page pageIndex for the current courseStatus and subjectId. pageIndex advances
        // only in bindCourses, so after a failure the same page is requested again.
        CourseRequest2.getInstance().loadCourses(this.courseStatus, this.subjectId, pageIndex, new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                bindCourses((CourseModel) obj);
            }

            public void bindCourses(CourseModel data) {
                refreshLayout.Ek();
                refreshLayout.El();
                // Page 1 replaces the list and later pages append. A refresh that returns 10 items
                // sets them and moves pageIndex to 2; the next call fetches page 2 and appends it.
                if (data.items != null && data.items.size() > 0) {
                    if (pageIndex == 1) {
                        marketAdapter.setItems(data.items);
                    } else {
                        marketAdapter.addItems(data.items);
                    }
                    marketAdapter.notifyDataSetChanged();
                    showContent();
                } else {
                    // An empty first page shows the empty state. An empty later page leaves the
                    // loaded rows as they are but still advances pageIndex.
                    if (pageIndex == 1) {
                        showEmpty();
                    }
                }
                pageIndex++;
                // 更新刷新控件状态
                refreshLayout.bg(data.hasMore == 1);
            }

            @Override
            public void onFailure(String error) {
                refreshLayout.bl(false);
                refreshLayout.bm(false);
                // Page 1 goes through showError; later pages only show a toast, so rows already
                // loaded stay.
                if (pageIndex == 1) {
                    showError(error);
                } else {
                    showToast(error);
                }
            }
        });
    }


    @Override
    public void reload() {
        // Filters are fetched after the superclass reload; in this class, course pages are
        // requested only from a and b.
        super.reload();
        loadFilters();
    }

    @Override
    public void a(j refreshLayout) {
        // Starts over at page 1, so bindCourses replaces the list rather than appending to it.
        pageIndex = 1;
        loadCourses();
    }

    @Override
    public void b(j refreshLayout) {
        // Keeps the current pageIndex, which bindCourses has already advanced, so this fetches the
        // next page.
        loadCourses();
    }

    // 筛选 回调
    @Override
    public void onOptionSelected(int currentPage, int index, Object item, boolean isCurrentItemSelected) {
        // Picking the item that is already selected does nothing. Page 0 holds course statuses and
        // page 1 holds subjects.
        if (!isCurrentItemSelected) {
            // 切换不同页的item
            Logger2.e("currentPage" + currentPage);
            if (currentPage == 0) {
                Logger2.e("选择的是 课程页的item");
                if (filterModel != null) {
                    filterModel.resetCourseStatusListBeanStatus();//清楚课程之前选中的状态
                }
                if (item instanceof CourseFilterModel.CourseStatusListBean) {//根据item的选中情况更新状态
                    // The stored courseStatus is the value loadCourses sends from now on.
                    courseStatus = ((CourseFilterModel.CourseStatusListBean) item).courseStatus;
                    ((CourseFilterModel.CourseStatusListBean) item).setSelected(true);
                }
            } else if (currentPage == 1) {
                Logger2.e("选择的是 科目页的item");
                if (filterModel != null) {
                    filterModel.resetSubjectListBeanStatus();//清楚选中的状态
                }
                if (item instanceof CourseFilterModel.SubjectListBean) {//根据item的选中情况更新状态
                    // The stored subjectId is the value loadCourses sends from now on.
                    subjectId = ((CourseFilterModel.SubjectListBean) item).subjectId;
                    ((CourseFilterModel.SubjectListBean) item).setSelected(true);
                }
            }
            // The list goes back to the top before Em is called, with the new courseStatus or
            // subjectId already in place.
            scrollListToTop();
            refreshLayout.Em();
        }
    }

    /**
     * smoothScrollToPosition animates the scroll; the call is skipped when the list view is not
     * there yet.
     */
    public void scrollListToTop() {
        // 列表滑动到顶端
        if (getListView() != null) {
            getListView().smoothScrollToPosition(0);
        }
    }

    class CourseMarketAdapter extends BaseListAdapter<CourseModel.ItemsBean> {

        public CourseMarketAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CourseMarketViewHolder holder;
            // A new row stores its holder as the view tag, and a recycled row reads that holder
            // back.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutRes.item_home_course_market, null);
                holder = new CourseMarketViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CourseMarketViewHolder) convertView.getTag();
            }
            final CourseModel.ItemsBean item = (CourseModel.ItemsBean) getItem(position);
            holder.titleView.setText(item.title);
            // The colour and the play icon are reset on every bind because a recycled row may
            // still show the live state of the course it held before.
            holder.timeView.setTextColor(getResources().getColor(AppResources.ColorRes.color_sub_title));
            holder.playIcon.setVisibility(View.GONE);

            // A runningClass status of 2 shows "正在上课: start-end" in the live colour with the play
            // icon. Status 1 shows the date, weekday and times. Any other status, or no
            // runningClass, shows the course's startDate-endDate range.
            if (null != item.runningClass) {
                if (item.runningClass.status == 2) {
                    holder.timeView.setText(StringUtil.concat("正在上课: ", item.runningClass.startTime, "-", item.runningClass.endTime));
                    holder.timeView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), AppResources.ColorRes.color_living_time));
                    holder.playIcon.setVisibility(View.VISIBLE);
                } else if (item.runningClass.status == 1) {
                    holder.timeView.setText(StringUtil.concat(item.runningClass.date, " ", item.runningClass.week, " ", item.runningClass.startTime, "-", item.runningClass.endTime));
                } else {
                    holder.timeView.setText(StringUtil.concat(item.startDate, "-", item.endDate));
                }
            } else {
                holder.timeView.setText(StringUtil.concat(item.startDate, "-", item.endDate));
            }

            // Copies into a new list so the teacher adapter gets a non-null list even when
            // teacherList is null.
            List<TeacherBean> teachers = new ArrayList<>();
            if (item.teacherList != null) {
                teachers.addAll(item.teacherList);
            }

            // A new layout manager and adapter are made on every bind, so the teacher list carries
            // nothing from the previous item; its scroll spot is restored from the item instead.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            holder.teacherList.setLayoutManager(layoutManager);
            TeacherAdapter adapter = new TeacherAdapter(mContext);
            holder.teacherList.setAdapter(adapter);
            adapter.setData(teachers);

            // 恢复位置
            if (item.scrollOffset > 0) {
                // Restores only when scrollOffset is above zero. An item at position 3 with offset
                // 0 is not restored, and its list starts at the first teacher.
                layoutManager.scrollToPositionWithOffset(item.scrollPosition, item.scrollOffset);
            }
            // Old listeners are removed first; otherwise a recycled row would also report
            // scrolling to the item it showed before.
            holder.teacherList.clearOnScrollListeners();
            holder.teacherList.addOnScrollListener(new ScrollPositionListener(item, layoutManager));

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseApplication.getLogger().e("onItemClick--------------:" + item.toString());
                    // item is final, so the click opens the course bound to this row at bind time.
                    CourseDetailActivity.start(getContext(), item.courseId);
                }

            });
            return convertView;
        }
    }


    /**
     * Holds a row's views so that rebinding a recycled row skips the findViewById lookups.
     */
    class CourseMarketViewHolder {
        View itemLayout;
        TextView titleView;
        TextView timeView;
        ImageView playIcon;
        RecyclerView teacherList;

        public CourseMarketViewHolder(View parentView) {
            itemLayout = parentView.findViewById(AppResources.IdRes.llMain);
            titleView = (TextView) parentView.findViewById(AppResources.IdRes.tvTitle);
            timeView = (TextView) parentView.findViewById(AppResources.IdRes.tvTimeForStudioCourse);
            playIcon = (ImageView) parentView.findViewById(AppResources.IdRes.iconPlayerView);
            teacherList = (RecyclerView) parentView.findViewById(AppResources.IdRes.teacherList);
        }
    }
}
