/*
 * Gives a settings screen typed access to its views through data binding: an included card-toolbar
 * binding, two row containers and fourteen text views for the menu entries. The constructor
 * receives every reference from a subclass that has found them in the inflated layout. It keeps
 * each in a public final field and registers the toolbar binding as contained, so the toolbar is
 * rebound along with this binding. After the two layouts, the parameters follow alphabetical field
 * order rather than on-screen order, so a subclass must match each view to its parameter by
 * position.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class AbstractSettingsBinding extends ViewDataBinding {

    public final AbstractCardToolbarBinding toolbar;
    public final android.widget.LinearLayout switchServiceTypeLayout;
    public final android.widget.LinearLayout languageLayout;
    public final com.telteren.core.widget.CustomTextView aboutUsText;
    public final com.telteren.core.widget.CustomTextView changePasswordText;
    public final com.telteren.core.widget.CustomTextView contactUsText;
    public final com.telteren.core.widget.CustomTextView editBankDetailsText;
    public final com.telteren.core.widget.CustomTextView editProfileText;
    public final com.telteren.core.widget.CustomTextView emergencyContactsText;
    public final com.telteren.core.widget.CustomTextView faqText;
    public final com.telteren.core.widget.CustomTextView languageText;
    public final com.telteren.core.widget.CustomTextView notificationsText;
    public final com.telteren.core.widget.CustomTextView privacyPolicyText;
    public final com.telteren.core.widget.CustomTextView subscriptionText;
    public final com.telteren.core.widget.CustomTextView summaryText;
    public final com.telteren.core.widget.CustomTextView termsText;
    public final com.telteren.core.widget.CustomTextView uploadDocsText;

    /**
     * The fourteen text views share one type, so swapping two arguments still compiles. A mismatch
     * only shows when the wrong row's view is used.
     */
    protected AbstractSettingsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , AbstractCardToolbarBinding toolbar
            , android.widget.LinearLayout switchServiceTypeLayout
            , android.widget.LinearLayout languageLayout
            , com.telteren.core.widget.CustomTextView aboutUsText
            , com.telteren.core.widget.CustomTextView changePasswordText
            , com.telteren.core.widget.CustomTextView contactUsText
            , com.telteren.core.widget.CustomTextView editBankDetailsText
            , com.telteren.core.widget.CustomTextView editProfileText
            , com.telteren.core.widget.CustomTextView emergencyContactsText
            , com.telteren.core.widget.CustomTextView faqText
            , com.telteren.core.widget.CustomTextView languageText
            , com.telteren.core.widget.CustomTextView notificationsText
            , com.telteren.core.widget.CustomTextView privacyPolicyText
            , com.telteren.core.widget.CustomTextView subscriptionText
            , com.telteren.core.widget.CustomTextView summaryText
            , com.telteren.core.widget.CustomTextView termsText
            , com.telteren.core.widget.CustomTextView uploadDocsText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        // Registers this binding as the toolbar binding's container; it reads the field, so it has
        // to follow the assignment above.
        setContainedBinding(this.toolbar);
        this.switchServiceTypeLayout = switchServiceTypeLayout;
        this.languageLayout = languageLayout;
        this.aboutUsText = aboutUsText;
        this.changePasswordText = changePasswordText;
        this.contactUsText = contactUsText;
        this.editBankDetailsText = editBankDetailsText;
        this.editProfileText = editProfileText;
        this.emergencyContactsText = emergencyContactsText;
        this.faqText = faqText;
        this.languageText = languageText;
        this.notificationsText = notificationsText;
        this.privacyPolicyText = privacyPolicyText;
        this.subscriptionText = subscriptionText;
        this.summaryText = summaryText;
        this.termsText = termsText;
        this.uploadDocsText = uploadDocsText;
    }

}
