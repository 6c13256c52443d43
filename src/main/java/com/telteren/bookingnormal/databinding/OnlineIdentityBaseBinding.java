/*
 * Stores final references to the twelve views of the driver identity screen, so callers use fields
 * instead of id lookups. They include a rating bar and a LinearLayout field named root. A subclass
 * passes the views to the protected constructor, which hands the real root view to ViewDataBinding
 * before assigning them.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomTextView;

/**
 * The views of activity_online_identity (the driver's identity card); OnlineIdentityBinding binds
 * them.
 */
public abstract class OnlineIdentityBaseBinding extends ViewDataBinding {

    // views
    public final AppCompatImageView ivClose;
    public final AppCompatImageView ivDriverImage;
    /**
     * Holds whichever LinearLayout the subclass passes, which need not be the binding's root view;
     * getRoot() returns that.
     */
    public final LinearLayout root;
    public final AppCompatRatingBar rbDriver;
    public final CustomTextView tvActiveInActive;
    public final CustomTextView tvCarPlate;
    public final CustomTextView tvCarType;
    public final CustomTextView tvCity;
    public final CustomTextView tvDriverName;
    public final CustomTextView tvIdNo;
    public final CustomTextView tvIdType;
    public final CustomTextView tvMobileNumber;

    /**
     * The binding's root view arrives as root_, because the name root belongs to the LinearLayout
     * argument stored in the root field. Only root_ goes to ViewDataBinding.
     */
    protected OnlineIdentityBaseBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , AppCompatImageView ivClose
        , AppCompatImageView ivDriverImage
        , LinearLayout root
        , AppCompatRatingBar rbDriver
        , CustomTextView tvActiveInActive
        , CustomTextView tvCarPlate
        , CustomTextView tvCarType
        , CustomTextView tvCity
        , CustomTextView tvDriverName
        , CustomTextView tvIdNo
        , CustomTextView tvIdType
        , CustomTextView tvMobileNumber
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.ivClose = ivClose;
        this.ivDriverImage = ivDriverImage;
        this.root = root;
        this.rbDriver = rbDriver;
        this.tvActiveInActive = tvActiveInActive;
        this.tvCarPlate = tvCarPlate;
        this.tvCarType = tvCarType;
        this.tvCity = tvCity;
        this.tvDriverName = tvDriverName;
        this.tvIdNo = tvIdNo;
        this.tvIdType = tvIdType;
        this.tvMobileNumber = tvMobileNumber;
    }

}
