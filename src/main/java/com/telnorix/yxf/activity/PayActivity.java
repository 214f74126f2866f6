package com.telnorix.yxf.activity;

public class PayActivity extends TitledActivity {
}
