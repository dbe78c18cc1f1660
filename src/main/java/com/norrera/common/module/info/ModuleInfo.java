/*
 * Holds a module name and a nested holder for a list of string items.
 */
package com.norrera.common.module.info;

import java.util.ArrayList;

/**
 * 模块信息实体类
 */
public class ModuleInfo {


    /** 模块名称 */
    public String name;


    public static class ModuleList{
        public ArrayList<String> items;
    }
}
