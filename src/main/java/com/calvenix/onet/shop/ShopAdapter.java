/*
 * Binds a list of SkuDetails to shop rows in a ListView. getView inflates a row, or reuses a
 * recycled one through a ViewHolder kept in the row's tag. It then sets the amount text, shows the
 * gem or the shuffle icon according to the product id, and labels the buy button with the price.
 * The button stores its row position in its own tag, and the click handler reads that position
 * back to pass the product to the OnBuyClick callback given at construction.
 */
package com.calvenix.onet.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.calvenix.onet.RawIds;
import com.calvenix.onet.ViewIds;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class ShopAdapter extends BaseAdapter {
    private final Context context;
    /**
     * A raw list of SkuDetails, stored as given and cast on each access, so changes the caller
     * makes to it show up here.
     */
    private List skus;
    private LayoutInflater inflater = null;
    private OnBuyClick buyListener;

    static class ViewHolder{
        public TextView amountText;
        public AppCompatImageView shuffleIcon,gemIcon;
        public AppCompatButton buyButton;
    }

    /**
     * Exactly one of the two icons is visible. INVISIBLE rather than GONE keeps the hidden icon's
     * space in the layout.
     */
    private void setIconVisible(ViewHolder holder,boolean showGemIcon){
        if(showGemIcon){
            holder.gemIcon.setVisibility(View.VISIBLE);
            holder.shuffleIcon.setVisibility(View.INVISIBLE);
        }
        else {
            holder.gemIcon.setVisibility(View.INVISIBLE);
            holder.shuffleIcon.setVisibility(View.VISIBLE);
        }
    }

    public ShopAdapter(Context context,List skus,OnBuyClick listener) {
        this.context = context;
        this.skus = skus;
        this.buyListener = listener;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return skus.size();
    }

    @Override
    public Object getItem(int position) {
        return skus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Null means there is no recycled row, so it inflates one and caches its child views in a
        // holder. Otherwise it reuses the cached holder and skips the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(RawIds.shopItem, null);
            holder = new ViewHolder();
            holder.amountText = convertView.findViewById(ViewIds.shopItemAmount);
            holder.shuffleIcon = convertView.findViewById(ViewIds.shopItemShuffleIcon);
            holder.gemIcon = convertView.findViewById(ViewIds.shopItemGemIcon);
            holder.buyButton = convertView.findViewById(ViewIds.shopItemBuyButton);

            convertView.setTag(holder);

        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Recycled rows must point to their current position
        holder.buyButton.setTag(position);

        // Amount and icon for each product
        if("shuffle_x3".equals(((SkuDetails)skus.get(position)).getSku())){
            holder.amountText.setText("3");
            setIconVisible(holder,false);
        }
        else if("shuffle_x10".equals(((SkuDetails)skus.get(position)).getSku())){
            holder.amountText.setText("10");
            setIconVisible(holder,false);
        }
        else if("shuffle_x15".equals(((SkuDetails)skus.get(position)).getSku())){
            holder.amountText.setText("15");
            setIconVisible(holder,false);
        }
        else if("gem_x3".equals(((SkuDetails)skus.get(position)).getSku())){
            // For gem products the amount shown differs from the id suffix: gem_x3 shows 15,
            // gem_x10 shows 50 and gem_x15 shows 75.
            holder.amountText.setText("15");
            setIconVisible(holder,true);
        }
        else if("gem_x10".equals(((SkuDetails)skus.get(position)).getSku())){
            holder.amountText.setText("50");
            setIconVisible(holder,true);
        }
        else if("gem_x15".equals(((SkuDetails)skus.get(position)).getSku())){
            holder.amountText.setText("75");
            setIconVisible(holder,true);
        }
        // Runs for every product. An id matching none of the six keeps whatever amount and icon
        // the recycled row last showed, but still gets its own price.
        holder.buyButton.setText(((SkuDetails)skus.get(position)).getPrice());
        // A new click listener is set on each bind. It reads the position from the button tag at
        // click time, so a recycled button reports the row it now shows.
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer)view.getTag();
                buyListener.onClick(position,(SkuDetails) skus.get(position));
            }
        });

        return convertView;
    }

    /**
     * Package-private, so only classes in this package can implement it; ShopDialog supplies one.
     */
    interface OnBuyClick{
        void onClick(int position, SkuDetails skuDetails);
    }
}
