package com.galleza.soulmatch.discover

import com.galleza.soulmatch.model.UserRecommendBean
import com.google.gson.reflect.TypeToken

/**
 * 用于解析gson的工具类
 */
internal class UserRecommendListType : TypeToken<List<UserRecommendBean>>()
