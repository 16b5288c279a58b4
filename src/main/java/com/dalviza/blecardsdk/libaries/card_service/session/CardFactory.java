/*
 * Picks which CardChannel implementation wraps the given CardService, based on SDKConfig.protocol
 * and, for the WX protocol, SDKConfig.wxWrapperProtocol.
 */
package com.dalviza.blecardsdk.libaries.card_service.session;

import com.dalviza.blecardsdk.libaries.card_service.channel.ChannelService;
import com.dalviza.blecardsdk.libaries.card_service.cipher.CipherService;
import com.dalviza.blecardsdk.libaries.card_service.reset.ResetService;
import com.dalviza.blecardsdk.libaries.sdk_config.SDKConfig;
import com.dalviza.blecardsdk.libaries.util.LogUtil;

/**
 * 封装协议的卡服务工厂
 */
public class CardFactory
{

    public static CardChannel create(CardService cardService)
    {

        CardChannel cardChannel = null;

        // PROTOCAL_24 selects ChannelService. PROTOCAL_WX chooses ResetService for TWO4 and
        // CipherService for DOUBLE3.
        if (SDKConfig.protocol.equals("PROTOCAL_24"))
        {
            LogUtil.logDebug("JuLiProtocolCardFactory", "###############启用纯24协议###############");
            cardChannel = new ChannelService(cardService);
        }
        else  if (SDKConfig.protocol.equals("PROTOCAL_WX"))
        {

            if (SDKConfig.wxWrapperProtocol == SDKConfig.WxWrapperProtocol.TWO4)
            {
                cardChannel = new ResetService(cardService);
                LogUtil.logDebug("JuLiProtocolCardFactory", "###############启用微信+24协议###############");
            }
            else if (SDKConfig.wxWrapperProtocol == SDKConfig.WxWrapperProtocol.DOUBLE3)
            {
                cardChannel = new CipherService(cardService);
                LogUtil.logDebug("JuLiProtocolCardFactory", "###############启用微信+33协议###############");
            }
        }

        // Null when the protocol matches neither string, or when the WX wrapper is neither TWO4
        // nor DOUBLE3.
        return cardChannel;
    }

}
