/*
 * Checks that HttpUtil signs its food-library requests and that the server behind HttpTestSupport
 * rejects a wrong signature. One listener serves all three calls, writing successes into found and
 * failures into failed. await blocks on either reference until a callback fills it. The sequence
 * is: page search, fetch by id, then a search signed with a changed HttpConfig.SECRET, which must
 * come back through onFail.
 */
package com.solretro.moduleblenutritionscale.http;

import static com.normevik.httplib.HttpTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.modulebase.utils.SP;
import com.solretro.moduleblenutritionscale.http.bean.HttpBaseBean;
import com.solretro.moduleblenutritionscale.http.bean.HttpGetFoodsLanguagesByIdBean;
import com.solretro.moduleblenutritionscale.http.bean.HttpGetFoodsLanguagesPageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    /** job 15: a signed search and fetch are answered; a request signed with another secret is refused */
    @Test
    public void theFoodSearchIsSignedAndTheServerChecksTheSignature() {
        // The server must be running and SP initialised before HttpUtil sends its first request.
        HttpTestSupport.server();
        SP.init(RuntimeEnvironment.getApplication());

        AtomicReference<Object> found = new AtomicReference<>(), failed = new AtomicReference<>();
        HttpUtil.OnResponseListenerBase listener = new HttpUtil.OnResponseListenerBase() {
            @Override
            public <T> void onSuccess(T bean) {
                found.set(bean);
            }

            @Override
            public <T> void onFail(T bean) {
                // A null failure is stored as a string, so failed is still set even when no bean
                // arrives.
                failed.set(bean == null ? "no answer" : bean);
            }
        };
        HttpUtil.getInstance().getFoodsLanguagesPage(1, 100, "apple", listener);
        HttpGetFoodsLanguagesPageBean page = (HttpGetFoodsLanguagesPageBean) await(found);
        assertEquals("[Apple, Apple juice]",
                page.getData().getList().stream().map(HttpGetFoodsLanguagesPageBean.DataBean.ListBean::getName).collect(Collectors.toList()).toString());

        // Cleared so that the next await waits for the fetch's answer instead of returning the
        // page already held.
        found.set(null);
        HttpUtil.getInstance().getFoodsLanguagesById(page.getData().getList().get(0).getId(), listener);
        HttpGetFoodsLanguagesByIdBean.DataBean food = ((HttpGetFoodsLanguagesByIdBean) await(found)).getData();
        // Energy and carbohydrate come back as strings, so they are compared as text.
        assertEquals("52", food.getEnergy());
        assertEquals("13.8", food.getCarbohydrate());

        // Changed only after the two good calls, so those were signed with the configured secret.
        // The server must then answer this call with status 1002.
        HttpConfig.SECRET = "another secret";
        HttpUtil.getInstance().getFoodsLanguagesPage(1, 100, "apple", listener);
        assertEquals("1002", ((HttpBaseBean) await(failed)).getStatus());
    }
}
