/*
 * Exercises product comments, group-buy comments and joining a group buy under Robolectric, with
 * state kept in Stub.server.store tables. Each test logs in its own user through
 * ShopTestSupport.user and moves between screens by clicking and following started intents with
 * next. It then checks both the views and the rows the stub stored. Joining is counted straight
 * from the grouponVotes table before and after each click.
 */
package com.drasarel.hmy;

import static com.drasarel.hmy.ShopTestSupport.*;
import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.drasarel.hmy.customers.Buygoodsview;
import com.drasarel.hmy.customers.CustomersDetails;
import com.drasarel.hmy.orders.OnlineOrdersGoodsDetail;
import com.drasarel.hmy.universal.Sendcomment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopGrouponTest {

	@After
	public void awaitReplies() {
		Stub.settle();
	}

	private static int votes() {
		// Counts grouponVotes rows whose product_id, read as a string, equals "1"; rows for other
		// products are ignored.
		int n = 0;
		for (Object v : Stub.server.store.table("grouponVotes")) {
			n += "1".equals(((JSONObject) v).getString("product_id")) ? 1 : 0;
		}
		return n;
	}

	private static void send(Sendcomment comment, int stars, String text) {
		((RatingBar) comment.findViewById(R.id.ratingBar1)).setRating(stars);
		((EditText) comment.findViewById(R.id.user_edit)).setText(text);
		// Sets the stars and the text, then presses confirm; callers poll for the resulting toast.
		comment.findViewById(R.id.sure_button).performClick();
	}

	@Test
	public void shopCommentIsListedWithTheProduct() {
		user("6110");
		Sendcomment comment = start(Sendcomment.class, extras("shop_id", "1", "product_id", "102", "commentType", "shop"));
		// A single space counts as empty: the screen shows a toast and stays open.
		send(comment, 3, " ");
		assertTrue(Stub.idleUntil(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(comment.isFinishing());
		send(comment, 3, "份量足");
		assertTrue(Stub.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && comment.isFinishing()));
		// The stored comment is looked up by user_id, which is why each test logs in a different
		// user.
		assertEquals(3, Stub.server.store.find("productComments", "user_id", "6110").getIntValue("stars"));

		OnlineOrdersGoodsDetail detail = start(OnlineOrdersGoodsDetail.class, extras("product_id", "102", "shop_id", "1"));
		ViewGroup add = (ViewGroup) detail.findViewById(R.id.ogd_add);
		assertTrue(Stub.idleUntil(() -> add.getChildCount() == 1));
		// uv_layout switches ogd_add to the comments, where the new text and the name that user
		// stored appear.
		detail.findViewById(R.id.uv_layout).performClick();
		assertNotNull(withText(add, "份量足"));
		assertNotNull(withText(add, "用户6110"));
	}

	@Test
	public void grouponJoinLeaveAndComment() {
		user("6108");
		CustomersDetails details = start(CustomersDetails.class, extras("index", 0));
		ViewPager pager = (ViewPager) details.findViewById(R.id.tabpager);
		// The title, the three pages and one page's text all come from replies, so they are polled
		// together.
		assertTrue(Stub.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3
				&& withText(pager, "赣南脐橙5斤  29.9元") != null
				&& "冬季水果团购".equals(text(details.getWindow().getDecorView(), R.id.cd_title))));
		assertEquals("冬季水果团购", text(details.getWindow().getDecorView(), R.id.cd_title));
		// The click goes to the text's parent, the page item, which starts Buygoodsview.
		View page = withText(pager, "赣南脐橙5斤  29.9元");
		((View) page.getParent()).performClick();
		Buygoodsview buy = next(details, Buygoodsview.class);
		View root = buy.getWindow().getDecorView();
		int before = votes();
		// The count line must equal the stored votes before joining, so the expected text is built
		// from votes().
		assertEquals("已有" + before + "人参团", text(root, R.id.cd_t_zs));
		ViewGroup comments = (ViewGroup) buy.findViewById(R.id.vuv_add_lin);
		assertTrue(Stub.idleUntil(() -> withText(comments, "橙子很甜。") != null));

		// Joining adds one vote row and shows the cancel button. Cancelling removes the row and
		// brings the join button back.
		buy.findViewById(R.id.cd_t_button).performClick();
		assertTrue(Stub.idleUntil(() -> buy.findViewById(R.id.cd_qx_tuan).getVisibility() == View.VISIBLE));
		assertEquals(before + 1, votes());
		assertEquals("已有" + (before + 1) + "人参团", text(root, R.id.cd_t_zs));
		buy.findViewById(R.id.cd_qx_tuan).performClick();
		assertTrue(Stub.idleUntil(() -> buy.findViewById(R.id.cd_t_button).getVisibility() == View.VISIBLE));
		assertEquals(before, votes());

		buy.findViewById(R.id.cd_q_pl).performClick();
		Sendcomment comment = next(buy, Sendcomment.class);
		send(comment, 4, "很新鲜");
		assertTrue(Stub.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && comment.isFinishing()));
		// Group-buy comments are stored in grouponComments, while shop comments go to
		// productComments.
		JSONObject stored = Stub.server.store.find("grouponComments", "user_id", "6108");
		assertEquals("很新鲜", stored.getString("remark"));
		assertEquals(4, stored.getIntValue("stars"));
	}
}
