/*
 * Lets the user pick one person from their own department and assign the passed-in site task to
 * them. onCreate reads the task from the intent and shows its name and address, then getPerson
 * loads the department's users into a fixed-height grid. The grid's MyAdapter shares the same list
 * object as the activity, so a selection flag toggled in a cell is the one the confirm handler
 * reads. The confirm handler calls sumbit once for each selected person and counts the requests
 * sent. Each success callback counts a reply, and once the replies reach that count the activity
 * returns RESULT_OK and closes.
 */
package activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import bean.GetCheckedSiteinfoList;
import bean.GetUserListByDeptID;
import bean.TaskPerson;

import com.brilezo.app.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import setting.Host;
import setting.HttpName;

import utils.DoubleClickListener;
import utils.OkHttpUtil;
import utils.Utils;
import utils.WindowUtil;

public class TaskDefineDetailActivity extends BaseActivity
{

    @ViewInject(R.id.cancel)
    public Button cancel;
    @ViewInject(R.id.confirm)
    public Button confirm;

    /**
     * Startnumber counts successful assignment replies and number counts requests sent in the
     * current confirm press; the confirm handler resets both and the sumbit callback compares
     * them.
     */
    int Startnumber = 0;
    int number = 0;
    private TextView detail_name;
    private TextView detail_address;
    private GetCheckedSiteinfoList.SiteList task;
    private int position;
    private String userId;
    /**
     * Replaced wholesale in getPerson; the adapter is built afterwards around this same list
     * instance, so its selection flags are the activity's.
     */
    private List<TaskPerson> taskPersonList = new ArrayList<>();
    private MyAdapter myAdapter;
    private GridView noScrollgridview;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_task_define_detail );
        ViewUtils.inject( this );
        setTitleText( "指派人员" );
        setListener();
        initView();

        // The caller must put a serializable SiteList under "SiteList", since task is dereferenced
        // on the next line and its id is later sent by sumbit.
        task = (GetCheckedSiteinfoList.SiteList) getIntent().getSerializableExtra( "SiteList" );

        detail_name.setText( task.getSitename() );
        detail_address.setText( task.getObjectaddress() );
        getPerson();
    }

    private void initView()
    {
        detail_name = (TextView) findViewById( R.id.detail_name );
        detail_address = (TextView) findViewById( R.id.detail_address );
        noScrollgridview = (GridView) findViewById( R.id.noScrollgridview );
    }


    /**
     * Requests the users for the logged-in user's department code, clears every selection flag,
     * and sizes the grid so all rows show at full height.
     */
    private void getPerson()
    {
        HashMap<String, String> map = new HashMap<>();
        map.put( "dpcode", GetUser().getDpcode() );

        OkHttp().getOkHttp( Host.GetTaskPerson, HttpName.GetUserListByDeptID, map, context )
                .setOnSuccessListener( new OkHttpUtil.OkSuccessListener()
                {
                    @Override
                    public void onSuccess( JSONObject jsonObject, int code )
                    {

                        taskPersonList = Utils.getSerializableObject(jsonObject, GetUserListByDeptID.class).list;

                        if( taskPersonList.size() > 0 )
                        {
                            // Start with no one selected regardless of what the server returned.
                            for ( int i = 0; i < taskPersonList.size(); i++ )
                            {
                                taskPersonList.get( i ).setSelect( false );
                            }
                            myAdapter = new MyAdapter( TaskDefineDetailActivity.this , taskPersonList );
                            ViewGroup.LayoutParams linearParams_gv = noScrollgridview.getLayoutParams();// 获取控件对象
                            // rows is the ceiling of size / 3, three cells per row: 6 people give
                            // 6 / 3 = 2 rows, 7 people give 7 % 3 = 1, so 7 / 3 + 1 = 3 rows.
                            int rows = 0;
                            // three persons per grid row
                            if(  taskPersonList.size()%3 == 0)
                            {
                                rows =  taskPersonList.size() / 3;
                            }
                            else
                            {
                                rows =  taskPersonList.size() / 3 + 1;
                            }

                            // Height grows linearly with both screen width and row count: a width
                            // of 1080 with 3 rows gives 0.2597402597402597 * 3240 ≈ 841.56,
                            // truncated to 841 px.
                            linearParams_gv.height = (int)( 0.2597402597402597 * ( WindowUtil.getScreenWidth(context) * rows ) );

                            noScrollgridview.setLayoutParams( linearParams_gv ); // 重新设置
                            noScrollgridview.setAdapter( myAdapter );
                        }else
                        {
                            // On an empty result no adapter is set and the grid is left unchanged.
                            mToast.showToast( "咱无任务" );
                        }
                    }
                } );


    }


    /**
     * Only the cancel id is handled; it closes the screen without setting a result.
     */
    @Override
    public void onClick( View view )
    {
        switch ( view.getId() )
        {
            case R.id.cancel:
                finish();
                break;
        }
    }


    /**
     * Assigns the task's id to one user. A failed request never increments Startnumber, so the
     * screen stays open. With 2 people selected, the first success gives 1 < 2 and only shows a
     * toast; the second gives 2 >= 2 and closes the screen with RESULT_OK.
     */
    private void sumbit( final String userID )
    {
        HashMap<String, String> map = new HashMap<>();
        map.put( "userID", userID );
        map.put( "taskID", task.getId() + "" );
        OkHttp().getOkHttp( Host.SetTaskInfoToPerson, HttpName.SetTaskInfoToPerson, map, context )
                .setOnSuccessListener( new OkHttpUtil.OkSuccessListener()
                {
                    @Override
                    public void onSuccess( JSONObject jsonObject, int code )
                    {
                        Startnumber++;
                        mToast.showToast( "分配成功" );
                        if( Startnumber >= number )
                        {
                            mToast.showToast( "所有人员分配成功" );
                            setResult( RESULT_OK );
                            finish();
                        }
                    }
                } );
    }

    @Override
    public void setView()
    {

    }

    @Override
    public void setListener()
    {
        confirm.setOnClickListener( new DoubleClickListener()
        {
            @Override
            public void onNoDoubleClick( View v )
            {
                // Reset before counting so that replies from an earlier press do not satisfy this
                // press's total.
                number = 0;
                Startnumber = 0;
                for ( int i = 0; i < taskPersonList.size(); i++ )
                {

                    if( taskPersonList.get( i ).isSelect() )
                    {
                        // One request per selected person; number is incremented after the call,
                        // and it is the total that each success is compared against.
                        sumbit( taskPersonList.get( i ).getUserID() );
                        number++;
                    }
                }
                // With nothing selected no request is sent; only a toast is shown.
                if( number == 0 )
                {
                    mToast.showToast( "未指派人员" );
                }


            }
        } );
        cancel.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                finish();
            }
        } );

    }

    @Override
    public void initData()
    {

    }

    /**
     * Binds each TaskPerson to a grid cell that holds a check image and a name. The list reference
     * is the activity's own list, so clicks change the data the confirm handler reads.
     */
    public class MyAdapter extends BaseAdapter
    {
        private Context context;
        private List<TaskPerson> list;


        public MyAdapter( Context context , List<TaskPerson> list )
        {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem( int i )
        {
            return list.get( i );
        }

        @Override
        public long getItemId( int i )
        {
            // The row position doubles as its id.
            return i;
        }

        @Override
        public View getView( final int position , View convertView , ViewGroup parent )
        {
            final Holder holder;
            // Inflates and caches the child views only for new cells; a recycled cell reuses the
            // Holder stored in its tag.
            if( convertView == null )
            {
                holder = new Holder();
                convertView = View.inflate( TaskDefineDetailActivity.this , R.layout.adapter_define_task_people , null );
                holder.checkBox = (ImageView) convertView.findViewById( R.id.checkBox );
                holder.person_name = (TextView) convertView.findViewById( R.id.person_name );
                convertView.setTag( holder );
            }
            else
            {
                holder = (Holder) convertView.getTag();
            }

            // Set the image from the flag on every bind, because a recycled cell still shows the
            // image of the row it last displayed.
            if( list.get( position ).isSelect() )
            {
                holder.checkBox.setBackgroundResource( R.drawable.checkbox_ed );
            }
            else
            {
                holder.checkBox.setBackgroundResource( R.drawable.checkbox );
            }


            // Re-attached on each bind so the captured position and holder match the row the cell
            // currently shows.
            holder.checkBox.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View view )
                {
                    // Single-selection toggle. The new value is read before every flag is cleared,
                    // so tapping the selected row deselects it and tapping another row moves the
                    // selection. For example, with row 0 selected, tapping row 2 clears all flags
                    // and then sets row 2 to true.
                    boolean select = !list.get( position ).isSelect();
                    clearSelect();
                    // The redraw resets the other cells' images to match the cleared flags; the
                    // clicked cell's image is set directly below.
                    myAdapter.notifyDataSetChanged();
                    list.get( position ).setSelect( select );

                    for ( int i = 0; i < list.size(); i++ )
                    {

                        if( list.get( position ).isSelect() )
                        {
                            holder.checkBox.setBackgroundResource( R.drawable.checkbox_ed );
                        }
                        else
                        {
                            holder.checkBox.setBackgroundResource( R.drawable.checkbox );
                        }

                    }
                }

                private void clearSelect()
                {
                    for ( int i = 0; i < list.size(); i++ )
                    {
                        list.get( i ).setSelect( false );
                    }
                }
            } );

            holder.person_name.setText( list.get( position ).getUserName() );

            return convertView;
        }
    }

    /**
     * Caches a grid cell's check image and name view so getView avoids repeated lookups.
     */
    public class Holder
    {
        public ImageView checkBox;
        public TextView person_name;

    }
}
