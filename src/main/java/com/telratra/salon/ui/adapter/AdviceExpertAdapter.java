/*
 * Binds ExpertEntity rows of expert_item: name with a gender helper, avatar, a
 * department-and-title line, either the consult cost or a no-free-time button, and a description.
 * Each row view carries its entity as a tag, and a tap on the row hands that entity to the
 * OnExpertClick callback.
 */
package com.telratra.salon.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telratra.salon.R;
import com.telratra.salon.common.entity.ExpertEntity;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.RoundImageView;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.List;

public class AdviceExpertAdapter extends RecyclerView.Adapter<AdviceExpertAdapter.AdviceExpertViewholder> implements View.OnClickListener {

    /**
     * Caller's list, held by reference; a null list gives zero rows.
     */
    private List<ExpertEntity> list ;
    /**
     * Created on the first onCreateViewHolder and reused.
     */
    private LayoutInflater mInflater;
    private BaseActivity mContext;

    public AdviceExpertAdapter(List<ExpertEntity> list, BaseActivity context) {
        this.list = list;
        this.mContext = context;
    }

    public interface OnExpertClick {
        void onCick(ExpertEntity data);
    }

    private OnExpertClick mCallback;

    public void setOnExpertClick(OnExpertClick callback) {
        mCallback = callback;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public AdviceExpertViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(mContext);
        }
        // Inflated against the parent without attaching, so the row gets the RecyclerView's layout
        // parameters; the adapter then becomes its click listener.
        View view = mInflater.inflate(R.layout.expert_item, parent, false);
        view.setOnClickListener(this);
        return new AdviceExpertViewholder(view);
    }

    @Override
    public void onBindViewHolder(AdviceExpertViewholder holder, int position) {
        // Out-of-range positions are skipped, leaving the row unbound.
        if (position < 0 || position >= getItemCount()) return;
        ExpertEntity entity = list.get(position);
        // The tag is what onClick reads, so the callback gets the entity bound here rather than
        // looking up a position.
        holder.itemView.setTag(entity);
        // Each text field is set to a value or to an empty string, so nothing shows through from a
        // recycled row.
        if (!Utils.isEmpty(entity.getUserName())) {
            holder.mExpertNameTV.setText(entity.getUserName());
        } else {
            holder.mExpertNameTV.setText("");
        }
        // Clears compound drawables left from the row's previous binding before the gender helper
        // runs.
        holder.mExpertNameTV.setCompoundDrawables(null, null, null, null);
        Utils.setExpertGeneder(holder.mExpertNameTV, entity.getGender(), mContext);
        if (!Utils.isEmpty(entity.getIconUrl())) {
            Utils.dispDiscussHeaderIcon(entity.getIconUrl(), holder.mExpertIconIV, mContext);
        } else {
            // Cancels a load still running for the row's previous expert, so it cannot land later.
            Glide.clear(holder.mExpertIconIV);
            holder.mExpertIconIV.setImageResource(R.drawable.user_head_male);
        }
        // Department gets two trailing spaces before the title: "Surgery" and "Chief" give
        // "Surgery  Chief"; only a department gives "Surgery  "; neither gives an empty line.
        String department = "";
        String title = "";
        String jobText = "";
        if (!Utils.isEmpty(entity.getDepartment())) {
            department = entity.getDepartment() + "  ";
        }
        if (!Utils.isEmpty(entity.getTitle())) {
            title = entity.getTitle();
        }
        jobText = department + title;
        if (!Utils.isEmpty(jobText)) {
            holder.mExpertJobTV.setText(jobText);
        } else {
            holder.mExpertJobTV.setText("");
        }
        // A fully booked expert shows only the no-free-time button; otherwise the button is hidden
        // and both cost views come back. Views are restored only from GONE, the only hidden state
        // this adapter sets.
        if (entity.isFullSchedule()) {
            holder.mAdviceCostTv.setVisibility(View.GONE);
            holder.mConsultIntegralTV.setVisibility(View.GONE);
            if(holder.mNoFreeTimeBtn.getVisibility() == View.GONE) holder.mNoFreeTimeBtn.setVisibility(View.VISIBLE);
        } else {
            holder.mNoFreeTimeBtn.setVisibility(View.GONE);
            if(holder.mConsultIntegralTV.getVisibility()== View.GONE) holder.mConsultIntegralTV.setVisibility(View.VISIBLE);
            if(holder.mAdviceCostTv.getVisibility() == View.GONE) holder.mAdviceCostTv.setVisibility(View.VISIBLE);
        }

        // The cost text is written even when hidden, so it is current if the row is later bound as
        // available.
        holder.mConsultIntegralTV.setText(String.valueOf(entity.getCost()));

        if (!Utils.isEmpty(entity.getDescription())) {
            holder.mExpertDescribeTV.setText(entity.getDescription());
        } else {
            holder.mExpertDescribeTV.setText("");
        }
    }

    class AdviceExpertViewholder extends RecyclerView.ViewHolder {
        RoundImageView mExpertIconIV;
        TextView mExpertNameTV;
        TextView mExpertJobTV;
        TextView mConsultIntegralTV;
        TextView mExpertDescribeTV;
        Button mNoFreeTimeBtn;
        TextView mAdviceCostTv;
        public AdviceExpertViewholder(View itemView) {
            super(itemView);
            mExpertIconIV = (RoundImageView) itemView.findViewById(R.id.advice_expert_icon_iv);
            mExpertNameTV = (TextView) itemView.findViewById(R.id.advice_expert_name_tv);
            mExpertJobTV = (TextView) itemView.findViewById(R.id.advice_expert_job_tv);
            mConsultIntegralTV = (TextView) itemView.findViewById(R.id.advice_expert_integral_tv);
            mExpertDescribeTV = (TextView) itemView.findViewById(R.id.advice_expert_descibe_tv);
            mNoFreeTimeBtn = (Button) itemView.findViewById(R.id.no_free_time_btn);
            mAdviceCostTv = (TextView) itemView.findViewById(R.id.advice_cost_tv);
        }
    }

    @Override
    public void onClick(View v) {
        // Only views whose tag is an ExpertEntity, that is bound rows, trigger the callback;
        // nothing happens when no callback is set.
        if (mCallback != null && v.getTag() != null && v.getTag() instanceof ExpertEntity) {
            ExpertEntity entity = (ExpertEntity) v.getTag();
            mCallback.onCick(entity);
        }
    }
}
