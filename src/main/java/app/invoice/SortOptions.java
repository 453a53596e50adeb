/*
 * Builds the six sort choices for the invoice list drop-down. Each is an anonymous
 * DropDownPopWindowItem that pairs a localized label with an integer code: 1 and 2 for creation
 * time descending and ascending, 3 and 4 for date, and 5 and 6 for amount. getSortOptions returns
 * them in code order in a new list on each call.
 */
package app.invoice;

import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.model.DropDownPopWindowItem;

import app.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 排序方式
 */

public class SortOptions {

    /**
     * A new list with new items is built on every call, so a caller can change its list without
     * affecting other callers.
     */
    public static List<DropDownPopWindowItem<Integer>> getSortOptions() {
        List<DropDownPopWindowItem<Integer>> sortOptions = new ArrayList<>();

        sortOptions.add(createTimeDescItem());
        sortOptions.add(createTimeAscItem());
        sortOptions.add(dateDescItem());
        sortOptions.add(dateAscItem());
        sortOptions.add(amountDescItem());
        sortOptions.add(amountAscItem());

        return sortOptions;
    }

    /**
     * Each factory returns a new anonymous item, so two calls give distinct objects with equal
     * values.
     */
    public static DropDownPopWindowItem<Integer> createTimeDescItem() {

        return new DropDownPopWindowItem<Integer>() {
            @Override
            public String getShowText() {
                // The label is looked up on each getShowText call and not stored when the item is
                // built.
                return ResourceUtils.getStringById(R.string.invoice_center_list_sort_by_create_time_desc);
            }

            @Override
            public Integer getValue() {
                // Codes 1 to 6 are unique across the items, so the chosen value alone identifies
                // the option.
                return 1;
            }
        };
    }

    public static DropDownPopWindowItem<Integer> createTimeAscItem() {

        return new DropDownPopWindowItem<Integer>() {
            @Override
            public String getShowText() {
                return ResourceUtils.getStringById(R.string.invoice_center_list_sort_by_create_time_asc);
            }

            @Override
            public Integer getValue() {
                return 2;
            }
        };
    }

    public static DropDownPopWindowItem<Integer> dateDescItem() {

        return new DropDownPopWindowItem<Integer>() {
            @Override
            public String getShowText() {
                return ResourceUtils.getStringById(R.string.invoice_center_list_sort_by_date_desc);
            }

            @Override
            public Integer getValue() {
                return 3;
            }
        };
    }

    public static DropDownPopWindowItem<Integer> dateAscItem() {

        return new DropDownPopWindowItem<Integer>() {
            @Override
            public String getShowText() {
                return ResourceUtils.getStringById(R.string.invoice_center_list_sort_by_date_asc);
            }

            @Override
            public Integer getValue() {
                return 4;
            }
        };
    }

    public static DropDownPopWindowItem<Integer> amountDescItem() {

        return new DropDownPopWindowItem<Integer>() {
            @Override
            public String getShowText() {
                return ResourceUtils.getStringById(R.string.invoice_center_list_sort_by_amount_desc);
            }

            @Override
            public Integer getValue() {
                return 5;
            }
        };
    }

    /**
     * This is the last item added and carries the highest code, 6.
     */
    public static DropDownPopWindowItem<Integer> amountAscItem() {

        return new DropDownPopWindowItem<Integer>() {
            @Override
            public String getShowText() {
                return ResourceUtils.getStringById(R.string.invoice_center_list_sort_by_amount_asc);
            }

            @Override
            public Integer getValue() {
                return 6;
            }
        };
    }
}
