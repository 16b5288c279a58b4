package com.solnorix.websupport.jsapi.contacts;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.solnorix.model.JsonParser;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.ContactsReader;
import com.solnorix.utils.Contacts;
import com.solnorix.utils.text.StringUtils;
import com.solnorix.utils.validator.PhoneValidator;
import com.solnorix.websupport.JavascriptApi;
import com.solnorix.websupport.JsApiMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description: 通讯录api
 */
public class ContactsApi extends JavascriptApi {

    @Override
    public String getName() {
        return "WLContact";
    }

    @JavascriptInterface
    @JsApiMethod
    public void getAllContacts(String param) {
        new ApiTask<BaseParam>(BaseParam.class) {
            @Override
            protected Result handle(BaseParam param) {
                JSONObject json = new JSONObject();
                try {
                    json.put("contacts", buildContactsArray());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Result result = new Result();
                result.content = json;
                return result;
            }
        }.execute(param);
    }

    final JSONArray buildContactsArray() {
        JSONArray contacts = null;
        List<Contacts> contactList = filterContacts(ContactsReader.readContacts(AppContext.getContext()));
        if (null != contactList && !contactList.isEmpty()) {
            JsonParser parser = JsonParser.getInstance();
            String jsonStr =
                    parser.toJson(contactList, new TypeToken<List<Contacts>>() {
                    }.getType());

            try {
                contacts = new JSONArray(jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
                contacts = new JSONArray();
            }
        } else {
            contacts = new JSONArray();
        }

        return contacts;
    }

    private List<Contacts> filterContacts(List<Contacts> contactList) {
        if (null == contactList || contactList.isEmpty()) {
            return null;
        }
        List<Contacts> filterContacts = new ArrayList<>(contactList.size());
        for (Contacts contacts : contactList) {
            String phone = convertPhone(contacts.getPhone());
            if (!TextUtils.isEmpty(phone)) {
                contacts.setPhone(phone);
                filterContacts.add(contacts);
            }
        }
        return filterContacts;
    }

    /**
     * 切割phone，去掉前缀，判断出是否是有效手机号。
     *
     * @param phone 待判断的手机号；
     * @return 以逗号连接的合法手机号，超过 11 位的取后 11 位；
     * 否则返回 null；
     */
    private String convertPhone(String phone) {
        String validPhones = null;
        if (!TextUtils.isEmpty(phone)) {
            String[] splitPhones = phone.split(",");
            StringBuilder sbPhones = new StringBuilder();
            for (String splitPhone : splitPhones) {
                String sPhone = StringUtils.removeWhitespace(splitPhone).toString();
                int leng = sPhone.length();
                if (11 == leng && PhoneValidator.isValid(sPhone)) {
                    // 是合法手机号，但是段落是 11 位的。
                    sbPhones.append(sPhone).append(",");
                } else if (leng > 11) {
                    // 普通情况，可以切割；
                    int startIndex = leng - 11;
                    sPhone = sPhone.substring(startIndex);
                    if (PhoneValidator.isValid(sPhone)) {
                        //如果字符串是合法手机号
                        sbPhones.append(sPhone).append(",");
                    }
                }
            }
            if (sbPhones.length() > 0) {
                validPhones = sbPhones.substring(0, sbPhones.length() - 1);
            }
        }
        return validPhones;
    }

}
