package com.telnorix.yxf.activity;

public class LoginActivity extends TitledActivity {
}
