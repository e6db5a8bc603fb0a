/*
 * Seeds a logged-in user and carts into the fxhmy preferences, Constants and Stub.server.store. It
 * then builds screens with Robolectric and finds their views by id or by exact text. The seeded
 * ids, names and mobiles are what the screens later show and what tests look up again in the
 * store, so a test calls user and cart before starting a screen.
 */
package com.drasarel.hmy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drasarel.hmy.constans.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shop tests: a user of one's own, seeded carts, starting screens and finding views by text. */
final class ShopTestSupport {

	/** Logs in user id (in community 3) and adds the user row. */
	static void user(String id) {
		// The name is 用户 plus the id and the mobile is 1390000 plus the id, e.g. 6106 gives
		// 13900006106; commit writes before any screen reads.
		RuntimeEnvironment.getApplication().getSharedPreferences("fxhmy", 0).edit().putString("user_id", id)
				.putString("community_id", "3").putString("user_name", "用户" + id).putString("mobile", "1390000" + id)
				.commit();
		Constants.user_id = id;
		// The users row is added only once per id, so calling user again adds no duplicate.
		if (Stub.server.store.find("users", "user_id", id) == null) {
			JSONObject u = new JSONObject();
			u.put("user_id", id);
			u.put("user_name", "用户" + id);
			Stub.server.store.table("users").add(u);
		}
	}

	/** A cart of shop 1 for user with status, flag and {product_id, quantity, price} lines. */
	static String cart(String user, int status, int flag, Object... lines) {
		JSONObject cart = new JSONObject();
		String id = Stub.server.store.nextId("carts");
		cart.put("cart_id", id);
		cart.put("shop_id", "1");
		cart.put("user_id", user);
		cart.put("status_id", status);
		cart.put("appointment_flag", flag);
		// Adding the numeric id to the current time separates carts seeded in the same millisecond
		// when their ids differ; the id must parse as a long.
		cart.put("create_time", System.currentTimeMillis() + Long.parseLong(id));
		JSONArray products = new JSONArray();
		// lines come in threes of product id, quantity and price. A length that is not a multiple
		// of three throws ArrayIndexOutOfBoundsException, and no lines give an empty products
		// array.
		for (int i = 0; i < lines.length; i += 3) {
			JSONObject line = new JSONObject();
			line.put("product_id", lines[i]);
			line.put("quantity", lines[i + 1]);
			line.put("price", lines[i + 2]);
			products.add(line);
		}
		cart.put("products", products);
		Stub.server.store.table("carts").add(cart);
		return id;
	}

	static <T extends Activity> T start(Class<T> cls, Bundle extras) {
		// setup runs create through resume before the screen is returned.
		return Robolectric.buildActivity(cls, new Intent().putExtras(extras)).setup().get();
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// The started intent is consumed. Getting nothing, or another screen, fails the test;
		// otherwise the same intent, extras included, builds the new screen.
		if (next == null || !next.getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " but got " + next);
		}
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	static Bundle extras(Object... pairs) {
		Bundle b = new Bundle();
		for (int i = 0; i < pairs.length; i += 2) {
			// Integers become int extras and everything else is cast to String, which throws for
			// other types. E.g. extras("index", 1, "cart_id", id) gives an int and a string; an
			// odd count throws.
			if (pairs[i + 1] instanceof Integer) {
				b.putInt((String) pairs[i], (Integer) pairs[i + 1]);
			} else {
				b.putString((String) pairs[i], (String) pairs[i + 1]);
			}
		}
		return b;
	}

	/** The first view under root whose text is text, or null. */
	static View withText(View root, String text) {
		// Depth-first in child order, the root first, matching the whole text exactly.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The view with this text in the latest popup while it shows, or null. */
	static View inPopup(String text) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Null when no popup has been shown or the latest one is closed, so it can be polled with
		// idleUntil.
		return popup == null || !popup.isShowing() ? null : withText(popup.getContentView(), text);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Only static members; no instances are made.
	 */
	private ShopTestSupport() {
	}
}
