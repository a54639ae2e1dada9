/*
 * Holds one trade notification and derives its display data: the full constructor splits the
 * comma-separated rawParams into status, number, market, contract and order fields, using a field
 * layout chosen by msgTypeInt. It then decides needPopup, style, title and content from the type
 * and status. PbNotificationWrapper reads these fields to pick the dialog buttons, and the bean
 * travels between components as a Parcelable whose write order and read order must match.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;

public class PbNotificationBean implements Parcelable
{
	// 是消息触发通知，有新消息的时候，才需要告诉弹窗。
	public boolean needPopup = false;
	public boolean online;

	// 委托状态 msgParams[0]
	public String msgStatus;

	/**
	 * Chooses both the rawParams layout and the popup rules in the constructor; per the wrapper's
	 * comments, 4 is a conditional order, 6 is stop-loss/take-profit and 5 is an interface order.
	 */
	public int msgTypeInt;
	/**
	 * Starts at 1; the constructor sets 2 for types 4 and 6, and sets it back to 1 when a type 4
	 * or 6 status produces a popup.
	 */
	public int style = 1;
	public long msgId;
	public String title;

	/**
	 * Kept exactly as received, alongside the fields parsed from it.
	 */
	public String rawParams;
	public String content;

	// msgParams[1]
	public String msgNumber;

	// msgParams[2]（4、6类型为msgParams[3]）
	public String marketCode;

	// msgParams[3]（4、6类型为msgParams[4]）
	public String contractCode;

	// 委托价格 msgParams[5]
	public String wtPrice;

	// 委托数量 msgParams[6]
	public String wtNum;

	// 买卖方向 msgParams[7]
	public String mmFx;

	// 开平标志 msgParams[8]
	public String kpbz;

	// 平台（1 手机；2 pc）
	public int platform = 1;

	// msgParams[2]（4、6类型）
	public String name;
	public String url;

	/**
	 * Sets only title and content, so msgTypeInt and msgId stay 0, needPopup stays false and no
	 * parameters are parsed.
	 */
	public PbNotificationBean(String title, String content)
	{
		this.title = title;
		this.content = content;
	}

	/**
	 * True only for status "24", the same status that makes the constructor write the "已触发" text
	 * for types 4 and 6.
	 */
	public boolean isStatusOk()
	{
		return msgStatus != null && msgStatus.equals("24");
	}

	@Override
	public String toString()
	{
		return "PbNotificationBean{" +
				"needPopup=" + needPopup +
				", msgStatus='" + msgStatus + '\'' +
				", msgTypeInt=" + msgTypeInt +
				", style=" + style +
				", msgId=" + msgId +
				", title='" + title + '\'' +
				", rawParams='" + rawParams + '\'' +
				", content='" + content + '\'' +
				", msgNumber='" + msgNumber + '\'' +
				", marketCode='" + marketCode + '\'' +
				", contractCode='" + contractCode + '\'' +
				", wtPrice='" + wtPrice + '\'' +
				", wtNum='" + wtNum + '\'' +
				", mmFx='" + mmFx + '\'' +
				", kpbz='" + kpbz + '\'' +
				", platform=" + platform +
				"', name=" + name +
				"', url=" + url +
				"'}";
	}

	/**
	 * Same as the full constructor with a null url.
	 */
	public PbNotificationBean(String id, String rawParams, int msgTypeInt, String title, String content, int platform)
	{
		this(id, rawParams, msgTypeInt, title, content, platform, null);
	}

	public PbNotificationBean(String id, String rawParams, int msgTypeInt, String title, String content, int platform,
							  String url)
	{
		this.rawParams = rawParams;
		this.msgTypeInt = msgTypeInt;

		// The wrapper de-duplicates notifications by this value and treats 0 as the key -1.
		this.msgId = PbSTD.StringToLong(id);
		this.title = title;
		this.content = content;
		this.platform = platform;
		this.url = url;

		// Only type 7 sets needPopup without looking at the status; types 4 and 6 begin with style
		// 2; any type outside 1–7 has its title replaced by the generic "消息".
		switch (msgTypeInt)
		{
			case 7:
				needPopup = true;
				break;
			case 6:
				style = 2;
				break;
			case 5:
				break;
			case 4:
				style = 2;
				break;
			case 3:
			case 2:
			case 1:
				break;
			default:
				this.title = "消息";
				break;
		}

		if (rawParams != null)
		{
			// The first two fields are shared by every type. For example, "24,100" gives msgStatus
			// "24" and msgNumber "100", and a string with no comma yields a single element. Every
			// later field is read only when the array is long enough, so short input leaves those
			// fields null.
			String[] msgParams = rawParams.split(",");
			if (null != msgParams)
			{
				if (msgParams.length >= 1)
				{
					msgStatus = msgParams[0];
				}
				if (msgParams.length >= 2)
				{
					msgNumber = msgParams[1];
				}

				// Type 5 puts market and contract right after the number, at indexes 2 and 3.
				if (msgTypeInt == 5)
				{
					if (msgParams.length >= 3)
					{
						marketCode = msgParams[2];
					}
					if (msgParams.length >= 4)
					{
						contractCode = msgParams[3];
					}
				}
				else if (msgTypeInt == 6 || msgTypeInt == 4)
				{

					// Types 4 and 6 insert a name at index 2, which shifts market and contract to
					// 3 and 4. For example, "24,100,N,M,C,P,Q,B,K" fills every field from name
					// through kpbz.
					if (msgParams.length >= 3)
					{
						this.name = msgParams[2];
					}
					if (msgParams.length >= 4)
					{
						marketCode = msgParams[3];
					}

					if (msgParams.length >= 5)
					{
						contractCode = msgParams[4];
					}
					if (msgParams.length >= 6)
					{
						wtPrice = msgParams[5];
					}
					if (msgParams.length >= 7)
					{
						wtNum = msgParams[6];
					}
					if (msgParams.length >= 8)
					{
						mmFx = msgParams[7];
					}
					if (msgParams.length >= 9)
					{
						kpbz = msgParams[8];
					}
				}


				// When this check fails, the constructor keeps the parsed fields but skips every
				// status-based popup, title and content change below.
				if (!PbGlobalData.getInstance().checkCloudTradeSupport(-1, -1))
				{
					return;
				}

				if (msgTypeInt == 5)
				{
					// Written as a literal-first comparison, so it does not depend on msgStatus
					// being non-null.
					if ("25".equals(msgStatus))
					{
						needPopup = true;
					}
				}
				else if (msgTypeInt == 6 || msgTypeInt == 4)
				{
					// msgStatus is non-null here because splitting a non-null string always yields
					// at least one element, and index 0 was assigned above.
					if (msgStatus.equals("24"))
					{
						needPopup = true;
						style = 1;
						if (msgTypeInt == 6)
						{
							this.title = "止损止盈委托提示";
						}
						else if (msgTypeInt == 4)
						{
							this.title = "条件单委托提示";
						}

						String type = "";
						if (msgTypeInt == 6)
						{
							type = "止损止盈";
						}
						else if (msgTypeInt == 4)
						{
							type = "条件单";
						}

						// Falls back to msgNumber when fewer than three parameters left name null.
						// For example, type 6 with name "A" gives "止损止盈:A已触发".
						this.content = type + ":" + (name == null ? msgNumber : name) + "已触发";
					}
					else if (msgStatus.equals("27") || msgStatus.equals("28") || msgStatus.equals("29"))
					{
						needPopup = true;
						style = 1;
						// Refers to the constructor's title parameter, not the field, so the
						// caller's title is kept unless it was null or empty.
						if (TextUtils.isEmpty(title))
						{
							this.title = "系统错误提示";
						}

						String type = "";
						if (msgTypeInt == 6)
						{
							type = "止损止盈";
						}
						else if (msgTypeInt == 4)
						{
							type = "条件单";
						}

						// For example, type 4 with name "A" gives "条件单:A出现错误，请到条件单列表中进行删除".
						this.content = type + ":" + (name == null ? msgNumber : name) + "出现错误，请到" + type + "列表中" + "进行删除";
					}
				}
			}
		}

	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes fields in a fixed order that the Parcel constructor must read in the same order. A
	 * new field has to be added at the same position in both methods, or every later field will be
	 * read wrong.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeByte(this.needPopup ? (byte) 1 : (byte) 0);
		dest.writeString(this.msgStatus);
		dest.writeInt(this.msgTypeInt);
		dest.writeInt(this.style);
		dest.writeLong(this.msgId);
		dest.writeString(this.title);
		dest.writeString(this.rawParams);
		dest.writeString(this.content);
		dest.writeString(this.msgNumber);
		dest.writeString(this.marketCode);
		dest.writeString(this.contractCode);
		dest.writeString(this.wtPrice);
		dest.writeString(this.wtNum);
		dest.writeString(this.mmFx);
		dest.writeString(this.kpbz);

		dest.writeInt(this.platform);
		dest.writeString(this.name);
		dest.writeString(this.url);
	}

	/**
	 * Copies fields straight from the parcel and does not run the rawParams parsing again, so
	 * derived values arrive exactly as they were written.
	 */
	public PbNotificationBean(Parcel in)
	{
		this.needPopup = in.readByte() != 0;
		this.msgStatus = in.readString();
		this.msgTypeInt = in.readInt();
		this.style = in.readInt();
		this.msgId = in.readLong();
		this.title = in.readString();
		this.rawParams = in.readString();
		this.content = in.readString();
		this.msgNumber = in.readString();
		this.marketCode = in.readString();
		this.contractCode = in.readString();
		this.wtPrice = in.readString();
		this.wtNum = in.readString();
		this.mmFx = in.readString();
		this.kpbz = in.readString();

		this.platform = in.readInt();
		this.name = in.readString();
		this.url = in.readString();
	}

	/**
	 * The platform uses this to rebuild beans and bean arrays, for example when a list is passed
	 * through an Intent extra.
	 */
	public static final Creator<PbNotificationBean> CREATOR = new Creator<PbNotificationBean>()
	{
		@Override
		public PbNotificationBean createFromParcel(Parcel source)
		{
			return new PbNotificationBean(source);
		}

		@Override
		public PbNotificationBean[] newArray(int size)
		{
			return new PbNotificationBean[size];
		}
	};
}
