/*
 * Inflates the value-picker popup layout through its generated binding class and checks that each
 * binding field holds the view whose resource id it is named after. It also checks that the
 * keyword field is nested inside the search row. It runs under a plain Application, so only
 * resources and the theme are needed.
 */
package cn.valririo.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.valririo.wholesale.android.R;
import cn.valririo.wholesale.android.databinding.PopSingleItemSelectBinding;

/** The layouts in res/ match the binding classes: the app's value picker inflates and finds its views. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // resources only: App.onCreate is not needed here
public class BindingInflateTest {

    @Test
    public void a18_popSingleItemSelectInflates() {
        // Wrapping the application context in AppTheme lets the inflater resolve theme attributes
        // that the layout refers to.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        PopSingleItemSelectBinding binding = PopSingleItemSelectBinding.inflate(inflater);

        assertEquals(R.id.close_ib, binding.closeIb.getId());
        assertEquals(R.id.dv, binding.dv.getId());
        assertEquals(R.id.item_ls, binding.itemLs.getId());
        assertEquals(R.id.keyword_et, binding.keywordEt.getId());
        assertEquals(R.id.search_ll, binding.searchLl.getId());
        assertEquals(R.id.title_tv, binding.titleTv.getId());
        // Matching ids only shows that each view exists, while this also checks the layout's
        // nesting.
        assertSame(binding.keywordEt.getParent(), binding.searchLl);
    }
}
