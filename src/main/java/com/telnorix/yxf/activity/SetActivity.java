package com.telnorix.yxf.activity;

public class SetActivity extends TitledActivity {
}
