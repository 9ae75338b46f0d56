/*
 * Parses a response holding the user's contacts and delivery addresses into two lists, after
 * BaseParser has read the envelope. Both lists are created before any parsing, so they are never
 * null. Both "contacts" and "addresses" arrays are required, and every item key is read without a
 * guard. A missing key aborts the rest of the parse, keeping the items already added.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.ContactAddressBean;
import com.brivovo.wanshida.model.ContactPersonBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactAndAddressParser extends BaseParser{
	private static final String TAG = ContactAndAddressParser.class.getSimpleName();
	private static final long serialVersionUID = 1L;
    private static final String DATA = "data";
    
    private ArrayList<ContactPersonBean> contactPersonList=null;
    private ArrayList<ContactAddressBean> contactAddressList=null;
    
	public ContactAndAddressParser(String json) {
		super(json);
		contactPersonList=new ArrayList<ContactPersonBean>();
		contactAddressList=new ArrayList<ContactAddressBean>();
		try {
			JSONObject jsonRoot=new JSONObject(json);
			// Runs before the isNull test below, so an absent or null data throws here, jumps to
			// the catch, and both lists stay empty.
			JSONObject resultData=jsonRoot.getJSONObject(DATA);
			
			JSONObject jsonChild;
			JSONArray jsonArray;
			if(!jsonRoot.isNull(DATA)){
				//解析联系人信息
				jsonArray=resultData.getJSONArray("contacts");
				int size=jsonArray.length();
				
				for(int i=0;i<size;i++){
					jsonChild=jsonArray.getJSONObject(i);
					
					ContactPersonBean contactPersonBean=new ContactPersonBean();
					// Every key is required: if the third contact lacks "contactPhone", the
					// contact list keeps two entries and the address list stays empty.
					contactPersonBean.setContactID(jsonChild.getString("contactID"));
					contactPersonBean.setContactName(jsonChild.getString("contactName"));
					contactPersonBean.setContactPhone(jsonChild.getString("contactPhone"));
					contactPersonBean.setIsDefault(jsonChild.getInt("isDefault"));
					
					contactPersonList.add(contactPersonBean);
				}
				
				//解析收货地址信息
				jsonArray=resultData.getJSONArray("addresses");
				size=jsonArray.length();
				
				for(int i=0;i<size;i++){
					jsonChild=jsonArray.getJSONObject(i);
					
					ContactAddressBean contactAddressBean=new ContactAddressBean();
					// The JSON key "addressName" fills the bean's address field.
					contactAddressBean.setAddress(jsonChild.getString("addressName"));
					contactAddressBean.setAddressID(jsonChild.getString("addressID"));
					contactAddressBean.setCity(jsonChild.getString("city"));
					contactAddressBean.setDistrict(jsonChild.getString("district"));
					// getInt must be able to convert "isDefault" to an int, or the item and
					// everything after it are skipped.
					contactAddressBean.setIsDefault(jsonChild.getInt("isDefault"));
					contactAddressBean.setProvince(jsonChild.getString("province"));
					contactAddressBean.setZipCode(jsonChild.getString("zipCode"));
					
					contactAddressList.add(contactAddressBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public ArrayList<ContactPersonBean> getContactPersonList() {
		return contactPersonList;
	}
	public ArrayList<ContactAddressBean> getContactAddressList() {
		return contactAddressList;
	}
}
