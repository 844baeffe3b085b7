package com.dalrarel.samecitycard.domain;

/**
 * Model的基类
 */
public class BaseModel {
}
