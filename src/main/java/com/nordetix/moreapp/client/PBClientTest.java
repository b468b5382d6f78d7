/*
 * Command-line test that exchanges two protocol buffer messages with a server over HTTP and prints
 * each request and its parsed reply. First an app-list request is built and serialized with
 * toByteArray, then sent through SendProtocolBuffer.send. The returned bytes are parsed as
 * AppRespone, whose ad entries are then printed one by one. Next a click log report is sent the
 * same way, and its reply is parsed as BaseResponse. Any IOException from sending or parsing
 * leaves main unhandled.
 */
package com.nordetix.moreapp.client;

import com.nordetix.moreapp.protocol.buffer.MoreAppInfo.AppLogRequest;
import com.nordetix.moreapp.protocol.buffer.MoreAppInfo.AppRequest;
import com.nordetix.moreapp.protocol.buffer.MoreAppInfo.AppRespone;
import com.nordetix.moreapp.protocol.buffer.MoreAppInfo.AppRespone.AdInfo;
import com.nordetix.moreapp.protocol.buffer.MoreAppInfo.BaseResponse;
import com.nordetix.moreapp.util.SendProtocolBuffer;

import java.io.IOException;
import java.util.List;

/**
 * 简单的ProtocolBuffer客户端测试
 * 
 */
public class PBClientTest {

	public static void main(String[] args) throws IOException{

		System.out.println("获取应用列表");
		
		//构建protocolBuffer对象
		AppRequest appRequest = AppRequest.newBuilder()
								.setId(100001)
								.setPack("com.nordetix.hk")
								.setLang("cn")
								.setNum(20)
								.setType(0)
								.build();
		System.out.println("appRequest is :");
		System.out.println(appRequest);
		
		//请求服务端的获取应用业务
		String addressUrl="http://203.0.113.86:8085/pbtest/getList.do";
		
		//得到返回的byteArray数据
		byte[] rspBuffer = SendProtocolBuffer.send(addressUrl, appRequest.toByteArray());
		
		//构建返回的对象
		AppRespone appRespone = AppRespone.parseFrom(rspBuffer);
		System.out.println("appRespone is :");
		System.out.println(appRespone);
		
		// Each ad entry is printed separately after the whole response; an empty list prints
		// nothing more.
		List<AdInfo> adInfoes = appRespone.getAdInfoesList();
		for(AdInfo eachInfo : adInfoes){
			System.out.println("adInfo is :");
			System.out.println(eachInfo);
		}
		
		
		System.out.println("==============================华丽的分割线======================================");
		
		// The second exchange does not use the first response; the log request is built only from
		// fixed values.
		System.out.println("上报应用点击");
		
		//构建protocolBuffer对象
		
		AppLogRequest appLogRequest = AppLogRequest.newBuilder()
									 .setId(100001)
									 .setPack("com.nordetix.hk")
									 .setLang("cn")
									 .setCid(100001)
									 .setMac("aa:bb:cc:dd:ee:ff")
									 .setModel("one")
									 .setBrand("htc")
									 .build();
		System.out.println("appLogRequest is:");
		System.out.println(appLogRequest); 
		//请求服务端的上报应用日志
		String addressUrl4Log="http://203.0.113.86:8085/pbtest/sendLog.do";
		
		//得到返回的byteArray数据
		byte[] rspBuffer4Log = SendProtocolBuffer.send(addressUrl4Log, appLogRequest.toByteArray());
		
		//构建返回的对象
		BaseResponse baseRespone = BaseResponse.parseFrom(rspBuffer4Log);
		// The log endpoint answers with a generic response message rather than app data.
		System.out.println("baseResponse is :");
		System.out.println(baseRespone);
		
	}

}
