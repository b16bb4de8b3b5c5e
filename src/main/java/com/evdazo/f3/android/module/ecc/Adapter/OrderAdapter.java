/*
 * Binds OrderInfoBean.Order items to order rows showing code, time, shop, order type, price and
 * payment state, and chooses which action buttons appear. getView reuses rows through a Holder and
 * fills the text fields. It then calls showButtonByOrderState to set the evaluate, pay and cancel
 * buttons and the evaluated label from the order's state. The info area and the three buttons
 * share the listener given to setOnItemClick, which is attached only when a row is inflated, and
 * each view carries its row position as a tag.
 */
package com.evdazo.f3.android.module.ecc.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.module.ecc.bean.OrderInfoBean;
import com.evdazo.f3.android.util.DecimalFormatUtil;
import com.evdazo.f3.ec608978.android.R;

public class OrderAdapter extends ArrayAdapter<OrderInfoBean.Order> {
	private View.OnClickListener mOnItemClick;

	public OrderAdapter(Context context) {
		super(context, 0);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.module_ecc_order_item_view, null);
			holder = new Holder();
			holder.infoRl = (RelativeLayout) convertView.findViewById(R.id.info_rl);
			holder.orderCodeTv = (TextView) convertView.findViewById(R.id.order_code_detail_tv);
			holder.orderTimeTv = (TextView) convertView.findViewById(R.id.order_time_tv);
			holder.shopNameTv = (TextView) convertView.findViewById(R.id.shop_name_tv);
			holder.orderTypeTv = (TextView) convertView.findViewById(R.id.order_type_tv);
			holder.orderMoneyTv = (TextView) convertView.findViewById(R.id.order_money_tv);
			holder.orderStateTv = (TextView) convertView.findViewById(R.id.order_state_tv);
			holder.evaluateStatueTv = (TextView) convertView.findViewById(R.id.evaluation_state_tv);
			holder.gotoEvaluateBtn = (Button) convertView.findViewById(R.id.goto_evaluate_btn);
			holder.gotoPayBtn = (Button) convertView.findViewById(R.id.goto_pay_btn);
			holder.cancelBtn = (Button) convertView.findViewById(R.id.cancel_order_btn);
			holder.infoRl.setOnClickListener(mOnItemClick);
			holder.gotoEvaluateBtn.setOnClickListener(mOnItemClick);
			holder.gotoPayBtn.setOnClickListener(mOnItemClick);
			holder.cancelBtn.setOnClickListener(mOnItemClick);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		OrderInfoBean.Order bean = getItem(position);
		holder.orderCodeTv.setText(bean.orderCode);
		holder.orderTimeTv.setText(bean.createdOn);
		holder.shopNameTv.setText(bean.shopName);
		holder.orderTypeTv.setText(bean.bespeakTypeName);
		// orderPrice is parsed with Double.valueOf and passed to DecimalFormatUtil.formatWith2
		// behind a "¥" sign. If the value isn't a number, the exception is caught and the money
		// text is not set for this bind.
		try {
			holder.orderMoneyTv.setText("¥" + DecimalFormatUtil.formatWith2(Double.valueOf(bean.orderPrice)));
		} catch (Exception e) {

		}
		holder.orderStateTv.setText(bean.payStatusName);
		showButtonByOrderState(holder, bean);
		// Position tags are rewritten on every bind so the shared listener can tell which order's
		// area or button was pressed.
		holder.infoRl.setTag(position);
		holder.gotoEvaluateBtn.setTag(position);
		holder.gotoPayBtn.setTag(position);
		holder.cancelBtn.setTag(position);
		return convertView;
	}

	/**
	 * Every path gives each of the four views (evaluate, pay and cancel buttons and the evaluated
	 * label) an explicit visibility, so a recycled row never keeps buttons from the order it
	 * showed before.
	 */
	private void showButtonByOrderState(Holder holder, OrderInfoBean.Order bean) {
		// 1.消费完成后若还未点评(即isevaluate为0)显示点评按钮
		if (bean.isUsed()) {
			holder.gotoPayBtn.setVisibility(View.GONE);
			holder.cancelBtn.setVisibility(View.GONE);
			if (bean.isevaluate == 0) {
				holder.gotoEvaluateBtn.setVisibility(View.VISIBLE);
				holder.evaluateStatueTv.setVisibility(View.GONE);
			} else {
				holder.gotoEvaluateBtn.setVisibility(View.GONE);
				holder.evaluateStatueTv.setVisibility(View.VISIBLE);
			}
		} else {
			// 2.未消费完成时,若bespeakType为1且未支付完成,显示支付按钮和取消按钮
			holder.gotoEvaluateBtn.setVisibility(View.GONE);
			holder.evaluateStatueTv.setVisibility(View.GONE);
			holder.gotoPayBtn.setVisibility(View.GONE);
			// For bespeakType 1, cancel and pay start hidden and both appear only while isPayed()
			// is false, so a paid type-1 order that is not yet used shows no buttons at all.
			if (bean.bespeakType == 1) {
				holder.cancelBtn.setVisibility(View.GONE);
				if (bean.isPayed()) {
					holder.gotoPayBtn.setVisibility(View.GONE);
				} else {
					holder.cancelBtn.setVisibility(View.VISIBLE);
					holder.gotoPayBtn.setVisibility(View.VISIBLE);
				}
			} else {
				// 3.其他类型订单未消费时显示取消预订按钮
				holder.cancelBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	private class Holder {
		TextView orderCodeTv, orderTimeTv, shopNameTv, orderTypeTv, orderMoneyTv, orderStateTv, evaluateStatueTv;
		Button gotoEvaluateBtn, gotoPayBtn, cancelBtn;
		RelativeLayout infoRl;
	}

	/**
	 * Must be called before rows are inflated to reach them; the listener can read the position
	 * tag to find the order.
	 */
	public void setOnItemClick(View.OnClickListener click) {
		mOnItemClick = click;
	}
}
