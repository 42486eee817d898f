package com.melvetra.app.content.activity.payment.PaymentFeature;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bumptech.glide.Glide;
import com.melvetra.app.R;
import com.melvetra.app.content.ViewModule.PaymentFeature;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.databinding.FragmentPaymentPlanFeatureBinding;

import java.util.ArrayList;

/**
 * Pages of the VIP feature slider on the payment plan screen: one page per feature, with its
 * picture, title and description. Subscription type 1 (the private-photo plan) sits on a dark
 * background, so its text is white.
 */
public class PaymentFeatureAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<PaymentFeature> mFeatures;
    private final int mSubscriptionType;

    public PaymentFeatureAdapter(FragmentManager fm, ArrayList<PaymentFeature> features, int subscriptionType) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFeatures = features != null ? features : new ArrayList<PaymentFeature>();
        mSubscriptionType = subscriptionType;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return FeatureFragment.newInstance(mFeatures.get(position), mSubscriptionType);
    }

    @Override
    public int getCount() {
        return mFeatures.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // The list is refilled in place when the plans reload, so every page is rebuilt.
        return POSITION_NONE;
    }

    /**
     * One feature page. Public and static with an empty constructor so the fragment manager can
     * recreate it from its arguments.
     */
    public static class FeatureFragment extends Fragment {

        private static final String ARG_FEATURE = "feature";
        private static final String ARG_SUBSCRIPTION_TYPE = "subscriptionType";

        public static FeatureFragment newInstance(PaymentFeature feature, int subscriptionType) {
            FeatureFragment fragment = new FeatureFragment();
            Bundle args = new Bundle();
            args.putParcelable(ARG_FEATURE, feature);
            args.putInt(ARG_SUBSCRIPTION_TYPE, subscriptionType);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            FragmentPaymentPlanFeatureBinding binding = FragmentPaymentPlanFeatureBinding.inflate(inflater, container, false);
            Bundle args = getArguments();
            PaymentFeature feature = args != null ? (PaymentFeature) args.getParcelable(ARG_FEATURE) : null;
            int subscriptionType = args != null ? args.getInt(ARG_SUBSCRIPTION_TYPE, 0) : 0;

            if (feature != null) {
                binding.tvTitle.setText(feature.getTitle());
                binding.tvTitle.setVisibility(TextUtils.isEmpty(feature.getTitle()) ? View.GONE : View.VISIBLE);
                binding.tvDesc.setText(feature.getDescription());
                binding.tvDesc.setVisibility(TextUtils.isEmpty(feature.getDescription()) ? View.GONE : View.VISIBLE);

                // The large picture is preferred; the icon stands in when there is none.
                String picture = !TextUtils.isEmpty(feature.getImage()) ? feature.getImage() : feature.getIcon();
                if (!TextUtils.isEmpty(picture)) {
                    binding.ivFeature.setVisibility(View.VISIBLE);
                    Glide.with(this)
                            .load(AppGlobal.getPhotoUrl(picture))
                            .placeholder(R.drawable.ic_transparent_holder)
                            .into(binding.ivFeature);
                } else {
                    binding.ivFeature.setVisibility(View.GONE);
                }
            }

            if (subscriptionType == 1) {
                int white = ContextCompat.getColor(binding.getRoot().getContext(), R.color.white_color);
                binding.tvTitle.setTextColor(white);
                binding.tvDesc.setTextColor(white);
            }
            return binding.getRoot();
        }
    }
}
