/*
 * Help centre: fetches the list of help types as groups of an expandable list and loads each
 * group's questions only when that group is first clicked. Clicking a question opens
 * ContactServerFragment with its title and content. groupProblems and allChildProblems are
 * index-aligned lists that the adapter reads directly, and loadingChildList holds the type ids
 * whose requests are still in flight. Both list callbacks append to these lists and then call
 * notifyDataSetChanged so the rows are rebuilt.
 */
package com.prirofen.hg.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.prirofen.hg.R;
import com.prirofen.hg.bean.ChildProblem;
import com.prirofen.hg.bean.Problem;
import com.prirofen.hg.listener.HttpServerCompleteListener;
import com.prirofen.hg.utils.JsonUtils;
import com.prirofen.hg.utils.RelayoutTool;
import com.prirofen.hg.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助中心
 */
public class HelpFragment extends BaseFragment implements View.OnClickListener {

    private Object TAG = "HelpFragment";

    private View helpView;

    private ExpandableListView expandableListView;
    private ExpandableAdapter expandableAdapter;
    /**
     * Index i here and index i of allChildProblems describe the same group; the adapter and both
     * click listeners rely on that alignment.
     */
    private List<Problem> groupProblems;
    private List<List<ChildProblem>> allChildProblems;//所有子问题的集合
    /**
     * Autoids of groups whose child request has not answered yet, so repeated clicks do not send
     * duplicate requests.
     */
    private List<String> loadingChildList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupProblems = new ArrayList<>();
        allChildProblems = new ArrayList<>();
        loadingChildList = new ArrayList<>();
        // The adapter reads the fragment's lists directly, so it can be built before any data
        // arrives.
        expandableAdapter = new ExpandableAdapter(mainActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //说明已经有一次创建该view了
        if (helpView != null) {
            ViewGroup vg = (ViewGroup) helpView.getParent();
            if (vg != null) {
                vg.removeView(helpView);//先从当前父布局删除该布局
            }
        } else {
            helpView = inflater.inflate(R.layout.fragment_help, null);
            init();
        }
        return helpView;
    }

    private void init() {
        // The type request is sent before the list view is looked up; its callback only touches
        // the lists and the adapter, which already exist from onCreate.
        loadHelpTypeList();
        expandableListView = (ExpandableListView) helpView.findViewById(R.id.help_expandable_listview);
        expandableListView.setAdapter(expandableAdapter);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                String autoid = groupProblems.get(groupPosition).getAutoid();
                //如果当前类型没有被加载过才会去加载
                if (!loadingChildList.contains(autoid)) {//不包括
                    // A request is sent only when none is in flight and the child list is still
                    // empty. A reply with no children leaves the list empty, so the next click
                    // asks again.
                    if (allChildProblems.get(groupPosition).size() == 0) {
                        //当前的childList没有数据，说明还没有加载过
                        loadingChildList.add(autoid);
                        loadChildProblem(autoid, groupPosition);
                    }
                }
                // Returning false lets the list expand or collapse the group as usual; loaded
                // children appear once notifyDataSetChanged runs.
                return false;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Title and content become the arguments that ContactServerFragment reads in its
                // onCreate.
                String content = allChildProblems.get(groupPosition).get(childPosition).getContent();
                String title = allChildProblems.get(groupPosition).get(childPosition).getTitle();
                ContactServerFragment contactServerFragment = new ContactServerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("content", content);
                bundle.putString("title", title);
                contactServerFragment.setArguments(bundle);
                mainActivity.startFragment(contactServerFragment, true, true, "ContactServerFragment");
                return false;
            }
        });
        addOnClickListener();
        RelayoutTool.relayoutViewHierarchy(helpView);
    }

    //加载帮助类型列表
    private void loadHelpTypeList() {
        mainActivity.httpServer.requestUserHelpTypeList(new HttpServerCompleteListener() {
            @Override
            public void onResult(byte[] data) {
                String result = new String(data);
                // The errorcode value goes through Integer.parseInt, so the reply must carry it as
                // an integer string.
                int errorcode = Integer.parseInt(JsonUtils.getValue(result, "errorcode"));
                switch (errorcode) {
                    case 0://成功
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // datastr is read as a JSON array, and fastjson maps each element to a
                            // Problem.
                            JSONArray jsonArray = (JSONArray) jsonObject.get("datastr");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Problem problem = com.alibaba.fastjson.JSONObject.parseObject(jsonArray.get(i).toString(), Problem.class);
                                groupProblems.add(problem);
                            }
                            //此处创建相同数量的childList
                            for (int i = 1; i <= groupProblems.size(); i++) {
                                // Counting 1 through size adds exactly groupProblems.size() empty
                                // lists. With three types, the lists at indexes 0, 1 and 2 are
                                // created and match the three groups.
                                allChildProblems.add(new ArrayList<ChildProblem>());//创建子问题列表
                            }
                            expandableAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        ToastUtils.toast(JsonUtils.getValue(result, "massage"));
                        break;
                }
            }
        });
    }

    private void loadChildProblem(final String type, final int groupPosition) {

        mainActivity.httpServer.requestUserHelpList(type, new HttpServerCompleteListener() {
            @Override
            public void onResult(byte[] data) {
                // Removed before the result is checked, so the group can be clicked again to retry
                // after a failed reply.
                loadingChildList.remove(type);
                String result = new String(data);
                int errorcode = Integer.parseInt(JsonUtils.getValue(result, "errorcode"));
                switch (errorcode) {
                    case 0://成功
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = (JSONArray) jsonObject.get("datastr");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ChildProblem childProblem = com.alibaba.fastjson.JSONObject.parseObject(jsonArray.get(i).toString(), ChildProblem.class);
                                // A child goes to the list of the clicked group, whatever its type.
                                allChildProblems.get(groupPosition).add(childProblem);
                            }
                            expandableAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        ToastUtils.toast(JsonUtils.getValue(result, "massage"));
                        break;
                }
            }
        });
    }

    private void addOnClickListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HelpFragment");
        mainActivity.setTitleText("帮助中心称");
        mainActivity.setTitleBarWidgetVisible(true, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HelpFragment");
    }


    /**
     * Builds every row from the fragment's two lists; ids are plain positions, and hasStableIds
     * reports false.
     */
    public class ExpandableAdapter extends BaseExpandableListAdapter {

        Activity activity;

        public ExpandableAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the child's title string rather than the ChildProblem; getGroup likewise
            // returns the typename.
            return allChildProblems.get(groupPosition).get(childPosition).getTitle();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return allChildProblems.get(groupPosition).size();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            String string = allChildProblems.get(groupPosition).get(childPosition).getTitle();

            // Child rows are numbered from 1 within their group: position 0 with title "Reset"
            // shows "1)  Reset".
            return getGenericView(childPosition + 1 + ")" + "  " + string, 2);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupProblems.get(groupPosition).getTypename();
        }

        @Override
        public int getGroupCount() {
            return groupProblems.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            String string = groupProblems.get(groupPosition).getTypename();
            // Group rows are numbered from 1: position 2 with typename "Account" shows
            // "3.Account".
            return getGenericView((groupPosition + 1) + "." + string, 1);
        }

        /**
         * Tag 1 inflates the group row layout and any other value the child row layout. Callers
         * pass no convertView, so every call inflates and relayouts a new view.
         */
        public View getGenericView(String string, int tag) {
            View view = null;

            if (tag == 1) {
                view = View.inflate(mainActivity, R.layout.help_item_parent, null);
                TextView title = (TextView) view.findViewById(R.id.help_item_parent_text);
                title.setText(string);
            } else {
                view = View.inflate(mainActivity, R.layout.help_item_child, null);
                TextView title = (TextView) view.findViewById(R.id.help_item_child_text);
                title.setText(string);
            }

            RelayoutTool.relayoutViewHierarchy(view);
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable, or the child click listener set in init would not be
            // called.
            return true;
        }
    }
}
