/*
 * Wraps the views of the invoice main screen layout in one object, so callers read typed fields
 * instead of repeating lookups. Either inflate method inflates that layout and hands its root to
 * bind. Bind looks up each required child by ID in a fixed order and stops at the first absent one
 * by throwing a NullPointerException that names it. Only when every lookup succeeds does bind call
 * the constructor, which copies the found views into final fields. The header bar is reached
 * through a nested TopBarBinding built from the included view.
 */
package app.invoice.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brateno.unifiedplatform.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * All fields are final and set once by the constructor, so a binding keeps pointing at the views
 * of the one root it was built from; calling bind again is the way to get the views of a different
 * root.
 */
public final class InvoiceMainBinding {
    public final ConstraintLayout agentContainer;
    public final TextView agentName;
    public final ConstraintLayout companySelectContainer;
    public final LinearLayout companyInvoiceTitle;
    public final TextView companyName;
    public final ImageView filterAllImage;
    public final LinearLayout filterAllLayout;
    public final TextView filterAllText;
    public final ConstraintLayout filterContainer;
    public final ImageView filterSortImage;
    public final LinearLayout filterSortLayout;
    public final TextView filterSortText;
    public final ImageView filterTypeImage;
    public final LinearLayout filterTypeLayout;
    public final TextView filterTypeText;
    /**
     * Each of the six floating action buttons is looked up and checked separately in bind, so
     * losing any one of them fails the whole binding.
     */
    public final FloatingActionButton floatCamera;
    public final FloatingActionButton floatGallery;
    public final FloatingActionButton floatMenuControl;
    public final FloatingActionButton floatOfd;
    public final FloatingActionButton floatPdf;
    public final FloatingActionButton floatQa;
    /**
     * Nested binding for the included header bar, produced by TopBarBinding.bind from the view
     * found under R.id.include rather than stored as a plain view.
     */
    public final TopBarBinding titleBar;
    /**
     * Typed as SwipeRecyclerView, so the cast in bind fails with ClassCastException if the layout
     * declares a different class under invoice_list_recyclerV.
     */
    public final SwipeRecyclerView invoiceList;
    public final EditText searchContent;
    /**
     * Found under invoice_refresh_ly; bind checks it after the list and before the search field.
     */
    public final SwipeRefreshLayout invoiceRefresh;
    /**
     * The same object that bind received as its argument, cast to ConstraintLayout; bind throws
     * ClassCastException if the layout's top-level view is of another type.
     */
    public final ConstraintLayout rootView;

    /**
     * Assigns the arguments with no null checks, so a binding built directly through this
     * constructor carries whatever it is given; bind calls it only after every lookup has returned
     * non-null.
     */
    public InvoiceMainBinding(ConstraintLayout rootView, ConstraintLayout agentContainer, TextView agentName, ImageView agentSignImage, ConstraintLayout companyContainer, LinearLayout companyInvoiceTitle, ConstraintLayout companySelectContainer, TextView companyName, ImageView filterAllImage, LinearLayout filterAllLayout, TextView filterAllText, ConstraintLayout filterContainer, ImageView filterSortImage, LinearLayout filterSortLayout, TextView filterSortText, ImageView filterTypeImage, LinearLayout filterTypeLayout, TextView filterTypeText, FloatingActionButton floatCamera, FloatingActionButton floatGallery, FloatingActionButton floatMenuControl, FloatingActionButton floatOfd, FloatingActionButton floatPdf, FloatingActionButton floatQa, ConstraintLayout footContainer, Guideline guideline, TopBarBinding titleBar, SwipeRecyclerView invoiceList, SwipeRefreshLayout invoiceRefresh, EditText searchContent, LinearLayout searchLayout, ImageView showCompanySelectImage) {
        this.rootView = rootView;
        this.agentContainer = agentContainer;
        this.agentName = agentName;
        this.companyInvoiceTitle = companyInvoiceTitle;
        this.companySelectContainer = companySelectContainer;
        this.companyName = companyName;
        this.filterAllImage = filterAllImage;
        this.filterAllLayout = filterAllLayout;
        this.filterAllText = filterAllText;
        this.filterContainer = filterContainer;
        this.filterSortImage = filterSortImage;
        this.filterSortLayout = filterSortLayout;
        this.filterSortText = filterSortText;
        this.filterTypeImage = filterTypeImage;
        this.filterTypeLayout = filterTypeLayout;
        this.filterTypeText = filterTypeText;
        this.floatCamera = floatCamera;
        this.floatGallery = floatGallery;
        this.floatMenuControl = floatMenuControl;
        this.floatOfd = floatOfd;
        this.floatPdf = floatPdf;
        this.floatQa = floatQa;
        this.titleBar = titleBar;
        this.invoiceList = invoiceList;
        this.invoiceRefresh = invoiceRefresh;
        this.searchContent = searchContent;
    }

    /**
     * Returns the same top-level view that bind received, so callers can display or add the whole
     * screen through one reference.
     */
    public ConstraintLayout getRootView() {
        return this.rootView;
    }

    /**
     * Overload with no parent and no attaching; with a null parent the inflater generates no
     * layout parameters for the root, which matters only if a caller later adds the root to a
     * container.
     */
    public static InvoiceMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: parent must be non-null when attachToParent is true, because parent.addView is
     * called on it. A non-null parent with attachToParent false is still passed to the inflater,
     * so the root's layout parameters are generated for that parent's type.
     */
    public static InvoiceMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so it returns the layout's own root instead
        // of parent; that root is what bind must search and cast, and it is what addView then
        // attaches. Passing attachToParent straight through would hand parent to bind instead.
        View root = inflater.inflate(R.layout.activity_invoice_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Bind runs after any attach, so a missing view throws only after the root has already
        // been added to parent.
        return bind(root);
    }

    /**
     * Looks up each required child of rootView by ID in a fixed order and returns a binding only
     * when all of them are found. findViewById searches rootView and its descendants and returns
     * null when no view has the ID. Each null sets missingId and drops through to the single throw
     * at the end, and a view with the right ID but a different class fails its cast with
     * ClassCastException. Example: if agent_constraintLy exists but agent_name_tv does not,
     * nothing after it is looked up, and the message reads "Missing required view with ID:
     * agentNameTv".
     */
    public static InvoiceMainBinding bind(View rootView) {
        ConstraintLayout agentContainer = (ConstraintLayout) rootView.findViewById(R.id.agent_constraintLy);
        // Assigned by exactly one failure branch before the throw; the success path returns before
        // reading it, which satisfies Java's definite-assignment rule without an initial value.
        String missingId;
        if (agentContainer != null) {
            TextView agentName = (TextView) rootView.findViewById(R.id.agent_name_tv);
            if (agentName != null) {
                // This lookup, and those for companyContainer, footContainer, guideline,
                // searchLayout and showCompanySelectImage, find views that the binding does not
                // expose as fields. They must still exist, because a null result ends binding
                // exactly like a missing exposed view.
                ImageView agentSignImage = (ImageView) rootView.findViewById(R.id.agent_sign_imgV);
                if (agentSignImage != null) {
                    ConstraintLayout companyContainer = (ConstraintLayout) rootView.findViewById(R.id.company_constraintLy);
                    if (companyContainer != null) {
                        LinearLayout companyInvoiceTitle = (LinearLayout) rootView.findViewById(R.id.company_invoice_title_ly);
                        if (companyInvoiceTitle != null) {
                            ConstraintLayout companySelectContainer = (ConstraintLayout) rootView.findViewById(R.id.company_select_constraintLy);
                            if (companySelectContainer != null) {
                                TextView companyName = (TextView) rootView.findViewById(R.id.company_tv);
                                if (companyName != null) {
                                    ImageView filterAllImage = (ImageView) rootView.findViewById(R.id.filter_all_imgV);
                                    if (filterAllImage != null) {
                                        LinearLayout filterAllLayout = (LinearLayout) rootView.findViewById(R.id.filter_all_ly);
                                        if (filterAllLayout != null) {
                                            TextView filterAllText = (TextView) rootView.findViewById(R.id.filter_all_tv);
                                            if (filterAllText != null) {
                                                ConstraintLayout filterContainer = (ConstraintLayout) rootView.findViewById(R.id.filter_constraintLy);
                                                if (filterContainer != null) {
                                                    ImageView filterSortImage = (ImageView) rootView.findViewById(R.id.filter_sort_imgV);
                                                    if (filterSortImage != null) {
                                                        LinearLayout filterSortLayout = (LinearLayout) rootView.findViewById(R.id.filter_sort_ly);
                                                        if (filterSortLayout != null) {
                                                            TextView filterSortText = (TextView) rootView.findViewById(R.id.filter_sort_tv);
                                                            if (filterSortText != null) {
                                                                ImageView filterTypeImage = (ImageView) rootView.findViewById(R.id.filter_type_imgV);
                                                                if (filterTypeImage != null) {
                                                                    LinearLayout filterTypeLayout = (LinearLayout) rootView.findViewById(R.id.filter_type_ly);
                                                                    if (filterTypeLayout != null) {
                                                                        TextView filterTypeText = (TextView) rootView.findViewById(R.id.filter_type_tv);
                                                                        if (filterTypeText != null) {
                                                                            FloatingActionButton floatCamera = (FloatingActionButton) rootView.findViewById(R.id.float_camera_floatActionBtn);
                                                                            if (floatCamera != null) {
                                                                                FloatingActionButton floatGallery = (FloatingActionButton) rootView.findViewById(R.id.float_gallery_floatActionBtn);
                                                                                if (floatGallery != null) {
                                                                                    FloatingActionButton floatMenuControl = (FloatingActionButton) rootView.findViewById(R.id.float_menu_control_floatActionBtn);
                                                                                    if (floatMenuControl != null) {
                                                                                        FloatingActionButton floatOfd = (FloatingActionButton) rootView.findViewById(R.id.float_ofd_floatActionBtn);
                                                                                        if (floatOfd != null) {
                                                                                            FloatingActionButton floatPdf = (FloatingActionButton) rootView.findViewById(R.id.float_pdf_floatActionBtn);
                                                                                            if (floatPdf != null) {
                                                                                                FloatingActionButton floatQa = (FloatingActionButton) rootView.findViewById(R.id.float_qa_floatActionBtn);
                                                                                                if (floatQa != null) {
                                                                                                    ConstraintLayout footContainer = (ConstraintLayout) rootView.findViewById(R.id.foot_constraintLy);
                                                                                                    if (footContainer != null) {
                                                                                                        // Bind still requires the guideline to exist, and
                                                                                                        // its error text keeps the raw ID "guideline2"
                                                                                                        // rather than a camel-cased form.
                                                                                                        Guideline guideline = (Guideline) rootView.findViewById(R.id.guideline2);
                                                                                                        if (guideline != null) {
                                                                                                            // The included header is fetched as a plain View,
                                                                                                            // because its concrete type comes from the included
                                                                                                            // layout. Only its presence is checked here, and
                                                                                                            // wrapping it is left to TopBarBinding.bind.
                                                                                                            View titleBar = rootView.findViewById(R.id.include);
                                                                                                            if (titleBar != null) {
                                                                                                                // Runs before the remaining lookups, so any
                                                                                                                // exception raised inside TopBarBinding.bind
                                                                                                                // propagates before a missing view further down
                                                                                                                // could be reported.
                                                                                                                TopBarBinding titleBarBinding = TopBarBinding.bind(titleBar);
                                                                                                                SwipeRecyclerView invoiceList = (SwipeRecyclerView) rootView.findViewById(R.id.invoice_list_recyclerV);
                                                                                                                if (invoiceList != null) {
                                                                                                                    SwipeRefreshLayout invoiceRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.invoice_refresh_ly);
                                                                                                                    if (invoiceRefresh != null) {
                                                                                                                        EditText searchContent = (EditText) rootView.findViewById(R.id.search_content_edtText);
                                                                                                                        if (searchContent != null) {
                                                                                                                            LinearLayout searchLayout = (LinearLayout) rootView.findViewById(R.id.search_ly);
                                                                                                                            if (searchLayout != null) {
                                                                                                                                ImageView showCompanySelectImage = (ImageView) rootView.findViewById(R.id.show_company_select_imgV);
                                                                                                                                if (showCompanySelectImage != null) {
                                                                                                                                    // Reached only when all thirty-one child lookups
                                                                                                                                    // have returned non-null. rootView is cast to
                                                                                                                                    // ConstraintLayout only here, so a wrongly typed
                                                                                                                                    // root is detected only after every child has been
                                                                                                                                    // found.
                                                                                                                                    return new InvoiceMainBinding((ConstraintLayout) rootView, agentContainer, agentName, agentSignImage, companyContainer, companyInvoiceTitle, companySelectContainer, companyName, filterAllImage, filterAllLayout, filterAllText, filterContainer, filterSortImage, filterSortLayout, filterSortText, filterTypeImage, filterTypeLayout, filterTypeText, floatCamera, floatGallery, floatMenuControl, floatOfd, floatPdf, floatQa, footContainer, guideline, titleBarBinding, invoiceList, invoiceRefresh, searchContent, searchLayout, showCompanySelectImage);
                                                                                                                                }
                                                                                                                                // The innermost check has no else, so its failure
                                                                                                                                // falls through to here. Each outer else names the
                                                                                                                                // view whose check failed, using the resource ID
                                                                                                                                // rewritten in camel case; for example,
                                                                                                                                // show_company_select_imgV becomes
                                                                                                                                // showCompanySelectImgV.
                                                                                                                                missingId = "showCompanySelectImgV";
                                                                                                                            } else {
                                                                                                                                missingId = "searchLy";
                                                                                                                            }
                                                                                                                        } else {
                                                                                                                            missingId = "searchContentEdtText";
                                                                                                                        }
                                                                                                                    } else {
                                                                                                                        missingId = "invoiceRefreshLy";
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    missingId = "invoiceListRecyclerV";
                                                                                                                }
                                                                                                            } else {
                                                                                                                // Reported by its raw ID "include" rather than the
                                                                                                                // field name titleBar, so the message matches the ID
                                                                                                                // in the layout.
                                                                                                                missingId = "include";
                                                                                                            }
                                                                                                        } else {
                                                                                                            missingId = "guideline2";
                                                                                                        }
                                                                                                    } else {
                                                                                                        missingId = "footConstraintLy";
                                                                                                    }
                                                                                                } else {
                                                                                                    missingId = "floatQaFloatActionBtn";
                                                                                                }
                                                                                            } else {
                                                                                                missingId = "floatPdfFloatActionBtn";
                                                                                            }
                                                                                        } else {
                                                                                            missingId = "floatOfdFloatActionBtn";
                                                                                        }
                                                                                    } else {
                                                                                        missingId = "floatMenuControlFloatActionBtn";
                                                                                    }
                                                                                } else {
                                                                                    missingId = "floatGalleryFloatActionBtn";
                                                                                }
                                                                            } else {
                                                                                missingId = "floatCameraFloatActionBtn";
                                                                            }
                                                                        } else {
                                                                            missingId = "filterTypeTv";
                                                                        }
                                                                    } else {
                                                                        missingId = "filterTypeLy";
                                                                    }
                                                                } else {
                                                                    missingId = "filterTypeImgV";
                                                                }
                                                            } else {
                                                                missingId = "filterSortTv";
                                                            }
                                                        } else {
                                                            missingId = "filterSortLy";
                                                        }
                                                    } else {
                                                        missingId = "filterSortImgV";
                                                    }
                                                } else {
                                                    missingId = "filterConstraintLy";
                                                }
                                            } else {
                                                missingId = "filterAllTv";
                                            }
                                        } else {
                                            missingId = "filterAllLy";
                                        }
                                    } else {
                                        missingId = "filterAllImgV";
                                    }
                                } else {
                                    missingId = "companyTv";
                                }
                            } else {
                                missingId = "companySelectConstraintLy";
                            }
                        } else {
                            missingId = "companyInvoiceTitleLy";
                        }
                    } else {
                        missingId = "companyConstraintLy";
                    }
                } else {
                    missingId = "agentSignImgV";
                }
            } else {
                missingId = "agentNameTv";
            }
        } else {
            // Outermost failure: with agent_constraintLy absent, no other lookup runs.
            missingId = "agentConstraintLy";
        }
        // Single exit for every failed lookup. The message carries only the first missing ID in
        // lookup order, even when several views are absent, so fixing one may reveal the next.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
