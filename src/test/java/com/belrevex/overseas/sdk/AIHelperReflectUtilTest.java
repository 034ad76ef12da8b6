/*
 * Drives AIHelperReflectUtil through one AIHelp session: init, user info with and without a role,
 * the customer service screen, the operations list and the reset. Each step is checked on the
 * AIHelpSupport state it left, and later steps build on that state, so they run in this order
 * within one test. AIHelpSupport.reset first clears what an earlier run left.
 */
package com.belrevex.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrevex.overseas.sdk.reflection.AIHelperReflectUtil;

import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Customer service through AIHelp, reached by reflection. */
@RunWith(RobolectricTestRunner.class)
public class AIHelperReflectUtilTest {
    @Test
    public void customerServiceReachesAIHelp() throws Exception {
        AIHelpSupport.reset();
        AIHelperReflectUtil util = AIHelperReflectUtil.getInstance();
        assertNotNull(util);

        // The API key, domain and app id reach AIHelpSupport unchanged, and success is logged
        // under the BelrevexSDK tag.
        util.init(RuntimeEnvironment.getApplication(), "api-key", "belrevex.aihelp.net", "app-1");
        assertEquals(Arrays.asList("api-key", "belrevex.aihelp.net", "app-1"),
                Arrays.asList(AIHelpSupport.getApiKey(), AIHelpSupport.getDomain(), AIHelpSupport.getAppId()));
        assertTrue(ShadowLog.getLogsForTag("BelrevexSDK").stream().anyMatch(log -> log.msg.equals("AiHelp init Success!")));

        Map<String, String> role = new HashMap<>();
        role.put("ROLE_ID", "r-9");
        role.put("ROLE_NAME", "Knight");
        role.put("SERVER_ID", "s-2");
        role.put("VIP", "3");
        role.put("ROLE_LEVEL", "12");
        // Role keys map onto the user config: ROLE_ID to the user id, ROLE_NAME to the name and
        // SERVER_ID to the server id. VIP 3 becomes the tag VIP3, ROLE_LEVEL goes into the custom
        // data JSON as roleLevel, and true sets the CRM sync flag.
        util.updateUserInfo(role, true);
        UserConfig user = AIHelpSupport.getUserConfig();
        assertEquals(Arrays.asList("r-9", "Knight", "s-2", "VIP3"),
                Arrays.asList(user.getUserId(), user.getUserName(), user.getServerId(), user.getUserTags()));
        assertEquals("12", new JSONObject(user.getCustomData()).getString("roleLevel"));
        assertTrue(user.isSyncCrmInfo());

        // An empty role map falls back to user id 0, name anonymous and server -1.
        util.updateUserInfo(new HashMap<>(), false);
        user = AIHelpSupport.getUserConfig();
        assertEquals(Arrays.asList("0", "anonymous", "-1"),
                Arrays.asList(user.getUserId(), user.getUserName(), user.getServerId()));

        util.showCustomerService();
        // The plain customer service screen opens at select index 0.
        assertEquals(0, AIHelpSupport.getLastOperationConfig().getSelectIndex());

        HashMap<String, Object> custom = new HashMap<>();
        custom.put("level", 12);
        // Every argument of showOPList, the custom map and the trailing 1 included, reaches AIHelp
        // in the same order.
        util.showOPList("u-1", "xy", "en", "faq", "zd", "android", custom, 1);
        assertEquals(Arrays.asList("u-1", "xy", "en", "faq", "zd", "android", custom, 1), AIHelpSupport.getLastOPList());

        util.resetUserInfo();
        // After the reset no user config is left.
        assertNull(AIHelpSupport.getUserConfig());
    }
}
