/*
 * Shows scanned Bluetooth LE devices in a RecyclerView. Each row is inflated from bleitem_layout
 * and shows a BleBean's name, its address and a connected or disconnected label. The adapter keeps
 * the list passed to its constructor rather than a copy, so addAll, addItem and removeAll change
 * that same list and then notify RecyclerView. Row clicks are reported through onItemClickListener
 * with the row's position at click time, which the caller can use as an index into the same list.
 */
package lanbevik.com.gamepadtest.bletest.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lanbevik.com.gamepadtest.R;
import lanbevik.com.gamepadtest.bletest.bean.BleBean;

public class BleRecyclerViewAdapter extends RecyclerView.Adapter<BleRecyclerViewAdapter.BleViewHolder> {
    /**
     * The constructor replaces this with the caller's list, so this empty ArrayList lasts only
     * until construction finishes.
     */
    private List<BleBean> mBleBeanList=new ArrayList<>();
    private Context mContext;
    /**
     * May be null, in which case rows get no click listener.
     */
    private onItemClickListener mItemClickListener;

    public BleRecyclerViewAdapter(List<BleBean> list, Context context, onItemClickListener itemClickListener) {
        this.mBleBeanList=list;
        this.mContext = context;
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public BleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.bleitem_layout,parent,false);
        BleViewHolder holder = new BleViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final BleViewHolder holder, final int position) {
                holder.mView.setFocusable(true);
                holder.mTv_DeviceName.setText(mBleBeanList.get(position).getDeviceName());
                holder.mTv_DeviceAddress.setText(mBleBeanList.get(position).getDeviceAddress());
               // The status text is set on every bind because holders are reused for other rows.
               if (mBleBeanList.get(position).isConnected()){
                   holder.mTv_DeviceConnect.setText(mContext.getResources().getString(R.string.device_connected));
                   holder.mTv_DeviceConnect.setVisibility(View.VISIBLE);
               }else {
                   holder.mTv_DeviceConnect.setText(mContext.getResources().getString(R.string.device_disconnected));
               }

                if (mItemClickListener != null){
                    holder.mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read when the click happens rather than taken from
                            // the bound position, so a row shifted by later inserts reports where
                            // it is now.
                            int pos = holder.getLayoutPosition();
                            mItemClickListener.onClickListener(v, pos);
                        }
                    });
            }
    }

    /**
     * Clears first, so the adapter ends up with exactly the given items. If list is the same
     * object the adapter holds, clearing empties it before the copy and the adapter ends up empty.
     */
    public void addAll(List<BleBean> list){
        mBleBeanList.clear();
        mBleBeanList.addAll(list);
        System.out.println("mBleBeanList: "+mBleBeanList.size());
        notifyDataSetChanged();
    }

    /**
     * Appends and notifies only the new slot. With 3 items, the bean lands at index 3 and
     * notifyItemInserted(3) runs, so one row is added instead of every row being rebound.
     */
    public void addItem(BleBean bleBean){
        System.out.println("addItem: "+mBleBeanList.size());
        mBleBeanList.add(bleBean);
        notifyItemInserted(mBleBeanList.size() - 1);
    }

    public void removeAll(){
        mBleBeanList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the constructor was given a null list.
        return mBleBeanList == null?0:mBleBeanList.size();
    }

    /**
     * Looks up the three TextViews once per inflated row, so binding needs no findViewById calls.
     */
    class BleViewHolder extends RecyclerView.ViewHolder{

        private View mView;
        private TextView mTv_DeviceName;
        private TextView mTv_DeviceAddress;
        private TextView mTv_DeviceConnect;

        public BleViewHolder(View itemView) {
            super(itemView);
            mView = itemView;

            init(mView);

        }

        private void init(View view){
        mTv_DeviceAddress = (TextView) view.findViewById(R.id.ble_device_address);
        mTv_DeviceName = (TextView) view.findViewById(R.id.ble_device_name);
        mTv_DeviceConnect = (TextView) view.findViewById(R.id.ble_device_status);
        }
    }

    public interface onItemClickListener{
        void onClickListener(View v, int position);
    }

}
